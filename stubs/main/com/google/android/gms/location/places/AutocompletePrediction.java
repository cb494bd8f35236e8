// Stand-in for Play services' AutocompletePrediction (play-services-places): one suggestion for the
// text typed: the place's id, its name (primary text) and its address (secondary text).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);

    CharSequence getFullText(CharacterStyle matchStyle);
}

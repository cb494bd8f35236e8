// Stand-in for Play services' AutocompletePrediction (play-services-places).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    String getPlaceId();

    /** The place's name. */
    CharSequence getPrimaryText(CharacterStyle matchStyle);

    /** The rest of its address. */
    CharSequence getSecondaryText(CharacterStyle matchStyle);

    CharSequence getFullText(CharacterStyle matchStyle);

    AutocompletePrediction freeze();
}

// Stand-in for Play services' Place (play-services-places): one place, as the Places stand-in holds it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}

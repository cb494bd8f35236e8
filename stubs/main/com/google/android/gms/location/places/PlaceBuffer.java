// Stand-in for Play services' PlaceBuffer (play-services-places): the places a getPlaceById call found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {

    private final Status status;

    public PlaceBuffer(Status status, List<Place> places) {
        super(places);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Always null; Play services returns attribution text when any exists.
     */
    public CharSequence getAttributions() {
        return null;
    }
}

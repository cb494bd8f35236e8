// Stand-in for Play services' AutocompletePredictionBuffer (play-services-places).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {

    private final Status status;

    public AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(predictions);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}

// Stand-in for Play services' Places (play-services-places): the host has no Google place service,
// so the stand-in answers from the places a test or the start command hands it (setPlaces, e.g. the
// backend stand-in's seed places). Suggestions are the places whose name or address holds the typed
// text (ignoring case), in the order given; a lookup by id finds the places with those ids.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    private static final Status NOT_CONNECTED = new Status(4);

    private static final List<Place> PLACES = new ArrayList<>();

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            if (client == null || !client.isConnected()) {
                return new PendingResult<>(
                        new AutocompletePredictionBuffer(new ArrayList<>(), NOT_CONNECTED));
            }
            String text = query == null ? "" : query.toLowerCase(Locale.ROOT);
            List<AutocompletePrediction> found = new ArrayList<>();
            for (Place place : snapshot()) {
                if (place.getName().toString().toLowerCase(Locale.ROOT).contains(text)
                        || place.getAddress().toString().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(new Prediction(place));
                }
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(found, Status.RESULT_SUCCESS));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            if (client == null || !client.isConnected()) {
                return new PendingResult<>(new PlaceBuffer(new ArrayList<>(), NOT_CONNECTED));
            }
            List<Place> found = new ArrayList<>();
            for (String id : placeIds) {
                for (Place place : snapshot()) {
                    if (place.getId().equals(id)) found.add(place);
                }
            }
            return new PendingResult<>(new PlaceBuffer(found, Status.RESULT_SUCCESS));
        }
    };

    private Places() {
    }

    /** Stand-in only: the places the service knows from now on (replacing any given before). */
    public static void setPlaces(List<? extends Place> places) {
        synchronized (PLACES) {
            PLACES.clear();
            PLACES.addAll(places);
        }
    }

    private static List<Place> snapshot() {
        synchronized (PLACES) {
            return new ArrayList<>(PLACES);
        }
    }

    /** Stand-in only: a place handed to setPlaces. */
    public static final class PlaceData implements Place {
        private final String id;
        private final String name;
        private final String address;
        private final LatLng latLng;

        public PlaceData(String id, String name, String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = new LatLng(latitude, longitude);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }

    private static final class Prediction implements AutocompletePrediction {
        private final Place place;

        Prediction(Place place) {
            this.place = place;
        }

        @Override
        public String getPlaceId() {
            return place.getId();
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return place.getName();
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return place.getAddress();
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return place.getName() + ", " + place.getAddress();
        }
    }
}

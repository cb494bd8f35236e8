// Stand-in for the place search behind Places.GeoDataApi: it asks the host's Geocoder (under
// Robolectric, the addresses given to ShadowGeocoder.setFromLocation) and keeps each place it
// predicted, so a later getPlaceById finds it by the id the prediction carried.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class HostGeoDataApi implements GeoDataApi {

    private static final int MAX_RESULTS = 5;

    private final Map<String, HostPlace> known = new HashMap<>();

    /**
     * The geocoder's addresses for the query, names first. A country in the filter keeps only
     * addresses in that country; a geocoder error gives a failed status.
     */
    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        final List<Address> found = new ArrayList<>();
        final String[] error = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Unlike Play services' server search, this asks the geocoder for at most five addresses,
        // ignores the bounds and the filter's type, and waits on the calling thread up to 60
        // seconds for the answer.
        new Geocoder(client.getContext()).getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String message) {
                error[0] = message;
                done.countDown();
            }
        });
        try {
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A timeout or interrupt still gives success with whatever addresses arrived, often none;
        // only an error message gives a failed status, which carries that message.
        if (error[0] != null) {
            return new PendingResult<>(new AutocompletePredictionBuffer(new Status(13, error[0]), new ArrayList<AutocompletePrediction>()));
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Address address : found) {
            if (filter != null && filter.getCountry() != null && !filter.getCountry().equalsIgnoreCase(address.getCountryCode())) {
                continue;
            }
            HostPlace place = new HostPlace(address);
            known.put(place.getId(), place);
            predictions.add(place);
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions));
    }

    /** The places with these ids that a search returned; unknown ids are left out. */
    @Override
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<>();
        for (String id : placeIds) {
            HostPlace place = known.get(id);
            if (place != null) {
                places.add(place);
            }
        }
        return new PendingResult<>(new PlaceBuffer(Status.RESULT_SUCCESS, places));
    }

    /** A place made from one geocoder address: its feature name, address line and position. */
    private static final class HostPlace implements Place, AutocompletePrediction {
        private final String id;
        private final String name;
        private final String address;
        private final LatLng latLng;

        HostPlace(Address source) {
            latLng = new LatLng(source.getLatitude(), source.getLongitude());
            address = source.getMaxAddressLineIndex() >= 0 ? source.getAddressLine(0) : "";
            name = source.getFeatureName() != null ? source.getFeatureName() : address;
            id = name + "@" + latLng.latitude + "," + latLng.longitude;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getPlaceId() {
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

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return name;
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return address;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return name + ", " + address;
        }

        @Override
        public HostPlace freeze() {
            return this;
        }
    }
}

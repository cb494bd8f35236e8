// Stand-in for Play services' AutocompleteFilter (play-services-places): which kinds of place a
// search returns, and in which country.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    public static final int TYPE_FILTER_NONE = 0;
    public static final int TYPE_FILTER_ADDRESS = 2;
    public static final int TYPE_FILTER_REGIONS = 4;
    public static final int TYPE_FILTER_CITIES = 5;
    public static final int TYPE_FILTER_ESTABLISHMENT = 34;
    public static final int TYPE_FILTER_GEOCODE = 1007;

    private final int typeFilter;
    private final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {
        private int typeFilter = TYPE_FILTER_NONE;
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}

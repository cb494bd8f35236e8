// Stand-in for Google Maps' Marker (Play services are not served here). Java, as the real class
// is, so Kotlin callers may use its setters either as properties or as calls.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a GoogleMap; remove() takes it off the map's list. */
public final class Marker {

    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean visible;
    private boolean infoWindowShown;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.icon = options.getIcon();
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** The title bubble over the marker (shown until hidden or another one is shown). */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
    }
}

/*
 * Holds a place's name and its latitude and longitude as text. getLatLng parses both into a Maps
 * LatLng each time it is called. The no-argument constructor leaves the coordinates null but
 * locationName non-null.
 */
package com.ixveto.object;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class PlaceLocation implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The coordinates are kept as strings and parsed only in getLatLng.
     */
    private String lat;
    private String lng;
    private String locationName = "";

    public PlaceLocation() {
    }

    public PlaceLocation(String lat, String lng, String locationName) {
        this.lat = lat;
        this.lng = lng;
        this.locationName = locationName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public LatLng getLatLng() {
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so both lat and lng must be set first. For example, "12.5"
        // and "-3.25" give LatLng(12.5, -3.25).
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }
}

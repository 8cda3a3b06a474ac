// Stand-in for Google Maps' LatLng: a point on the map.
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}

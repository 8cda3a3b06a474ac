// Stand-in for Google Maps' BitmapDescriptorFactory: a default pin is described by its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_ROSE = 330f;

    public static Float defaultMarker(float hue) {
        return hue;
    }
}

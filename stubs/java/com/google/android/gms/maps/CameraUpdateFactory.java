// Stand-in for Google Maps' CameraUpdateFactory: a camera update is the position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraPosition newCameraPosition(CameraPosition position) {
        return position;
    }
}

// Stand-in for Google Maps' GoogleMap: keeps the map type, camera and markers that the code sets and
// lists them on the map fragment's panel.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView panel;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera;
    private int mapType;

    GoogleMap(TextView panel) {
        this.panel = panel;
    }

    /**
     * Returns nothing here, whereas Google Maps returns the added Marker.
     */
    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        show();
    }

    public void animateCamera(CameraPosition camera) {
        this.camera = camera;
        show();
    }

    /**
     * The flag is ignored here, whereas Google Maps turns its my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    private void show() {
        StringBuilder text = new StringBuilder(mapType == MAP_TYPE_NORMAL ? "Normal map" : "Map");
        if (camera != null) {
            text.append("\nCamera: ").append(camera.target).append(" zoom ").append(camera.zoom);
        }
        for (MarkerOptions marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle()).append(" at ").append(marker.getPosition());
            if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
                text.append(" (").append(marker.getSnippet()).append(")");
            }
        }
        panel.setText(text);
    }
}

// Stand-in for Google Maps' SupportMapFragment (the map is a device service): a fragment whose view is a
// plain panel that lists the map's type, camera and markers as the code sets them.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(0xFFD5F5E3);
        panel.setTextColor(0xFF000000);
        map = new GoogleMap(panel);
        return panel;
    }

    /** Hands the map to the callback on the main thread, once the fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

/*
 * Shared marker-click listener that returns true for every click, marking it handled. The instance
 * is created lazily on the first getInstance call.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class NullMarkerClickListener implements AMap.OnMarkerClickListener {

    private static NullMarkerClickListener instance;

    public static AMap.OnMarkerClickListener getInstance() {
        if (instance == null) {
            instance = new NullMarkerClickListener();
        }
        return instance;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}

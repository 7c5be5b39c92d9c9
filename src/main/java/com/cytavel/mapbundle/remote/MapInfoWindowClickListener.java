/*
 * Sends info-window clicks to the marker handler's own AMap listener when there is one; otherwise
 * the click is ignored.
 */
package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MapInfoWindowClickListener implements AMap.OnInfoWindowClickListener {
    public final MapExecuteImpl impl;

    public MapInfoWindowClickListener(MapExecuteImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looked up on each click, so a null listener is skipped rather than dereferenced.
        if (MapExecuteImpl.getInfoWindowClickListener(this.impl) != null) {
            MapExecuteImpl.getInfoWindowClickListener(this.impl).onInfoWindowClick(marker);
        }
    }
}

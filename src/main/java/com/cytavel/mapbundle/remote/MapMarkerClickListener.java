/*
 * Handles AMap marker clicks: it first forwards to the marker handler's own AMap listener if
 * present, then passes the marker's title and attached object to the handler.
 */
package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MapMarkerClickListener implements AMap.OnMarkerClickListener {
    public final MapExecuteImpl impl;

    public MapMarkerClickListener(MapExecuteImpl impl) {
        this.impl = impl;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (MapExecuteImpl.getMarkerClickListener(this.impl) != null) {
            // The forwarded listener's return value is ignored.
            MapExecuteImpl.getMarkerClickListener(this.impl).onMarkerClick(marker);
        }
        Object object = marker.getObject();
        // Markers with no attached object get no handling beyond the forward above.
        if (object != null) {
            this.impl.markerClickExecute.handleMarkerClick(marker.getTitle(), object);
        }
        // Returning true tells AMap the click is consumed, so its default marker handling does not
        // run.
        return true;
    }
}

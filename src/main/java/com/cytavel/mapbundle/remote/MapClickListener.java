/*
 * Turns any tap on the bare map into closing the executor's view with action -1.
 */
package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class MapClickListener implements AMap.OnMapClickListener {
    public final MapExecuteImpl impl;

    public MapClickListener(MapExecuteImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.impl.notifyViewClosed(-1);
    }
}

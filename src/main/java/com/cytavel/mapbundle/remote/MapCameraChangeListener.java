/*
 * Passes AMap camera events to the executor's camera-change handler. Only the finish event is
 * used; moves in progress are ignored.
 */
package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class MapCameraChangeListener implements AMap.OnCameraChangeListener {
    public final MapExecuteImpl impl;

    public MapCameraChangeListener(MapExecuteImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reads the handler field at each event, so a handler replaced on the executor is picked
        // up.
        this.impl.cameraChangeExecute.onCameraChangeFinished();
    }
}

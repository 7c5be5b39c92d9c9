/*
 * Camera-animation callback that, when the animation is cancelled, moves the map straight to
 * latLng. newLatLng changes only the target, so the current zoom is kept, and the map must be
 * non-null.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

class MoveOnCancelCallback implements AMap.CancelableCallback {
    public final LatLng latLng;
    public final AMap map;

    @Override
    public void onFinish() {
    }

    public MoveOnCancelCallback(final LatLng latLng, final AMap map) {
        this.latLng = latLng;
        this.map = map;
    }

    @Override
    public void onCancel() {
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(this.latLng);
        this.map.moveCamera(cameraUpdate);
    }
}

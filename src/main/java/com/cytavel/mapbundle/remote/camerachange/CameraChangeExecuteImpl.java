/*
 * Base camera-change handler that holds the cover cache and the outside camera listener. The
 * finish callback and event tracking are empty hooks for subclasses; checkCover is the abstract
 * step that a reverse-geocode callback runs.
 */
package com.cytavel.mapbundle.remote.camerachange;

import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.remote.IMapExecute;

public abstract class CameraChangeExecuteImpl implements ICameraChangeExecute {

    public CoverCache coverCache;
    public IMapExecute.OnMapExecuteCameraListener cameraListener;
    /**
     * Default value that subclasses may read or change.
     */
    public int refreshDelay = 100;

    public CameraChangeExecuteImpl(CoverCache coverCache) {
        this.coverCache = coverCache;
    }

    @Override
    public void onCameraChangeFinished() {
    }

    /**
     * No-op here; subclasses override it to record events.
     */
    public void trackEvent(String event) {
    }

    public abstract void checkCover(LatLng latLng, String currentAddress);

    @Override
    public void setExecuteListener(IMapExecute.OnMapExecuteCameraListener listener) {
        this.cameraListener = listener;
    }
}

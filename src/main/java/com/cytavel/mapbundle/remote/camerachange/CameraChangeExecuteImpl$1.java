package com.cytavel.mapbundle.remote.camerachange;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cytavel.mapbundle.OnRegeocodeSearchedListener;

class CameraChangeExecuteImpl$1 implements OnRegeocodeSearchedListener {
    public final CameraChangeExecuteImpl impl;
    public final LatLng latLng;
    public final String savedCurrentLocation;

    public CameraChangeExecuteImpl$1(CameraChangeExecuteImpl impl, LatLng latLng, String str) {
        this.impl = impl;
        this.latLng = latLng;
        this.savedCurrentLocation = str;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult) {
        this.impl.trackEvent("2");
        this.impl.checkCover(this.latLng, this.savedCurrentLocation);
    }
}

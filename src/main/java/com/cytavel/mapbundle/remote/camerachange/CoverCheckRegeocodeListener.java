/*
 * Reverse-geocode callback that ignores the result's contents. It records an event, then runs the
 * cover check with the position and location text captured when the callback was built. A check
 * therefore uses the values from the request's start, even if they have changed since.
 */
package com.cytavel.mapbundle.remote.camerachange;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cytavel.mapbundle.OnRegeocodeSearchedListener;

class CoverCheckRegeocodeListener implements OnRegeocodeSearchedListener {
    public final CameraChangeExecuteImpl impl;
    public final LatLng latLng;
    public final String savedCurrentLocation;

    public CoverCheckRegeocodeListener(CameraChangeExecuteImpl impl, LatLng latLng, String savedCurrentLocation) {
        this.impl = impl;
        this.latLng = latLng;
        this.savedCurrentLocation = savedCurrentLocation;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult) {
        this.impl.trackEvent("2");
        // Runs after trackEvent, so the event is recorded before the check.
        this.impl.checkCover(this.latLng, this.savedCurrentLocation);
    }
}

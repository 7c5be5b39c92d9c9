/*
 * Riding-route callback that passes route colour and width on to the default riding callback. It
 * forwards each result's title and value to the route listener as result type and key, and drops
 * them when no listener is set.
 */
package com.cytavel.mapbundle.remote.markerclick;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.overlay.callback.DefaultRideRouteCallbcak;

 class RideRouteResultCallback extends DefaultRideRouteCallbcak {
    public final MarkerClickExecuteImpl impl;
    public final IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener;

    public RideRouteResultCallback(MarkerClickExecuteImpl impl, Context context, AMap map, int routeColor, int routeWidth, IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener) {
        super(context, map, routeColor, routeWidth);
        this.impl = impl;
        this.onRouteSearchOverlayListener = onRouteSearchOverlayListener;
    }

    @Override
    public void callback(String title, String value) {
        if (this.onRouteSearchOverlayListener != null) {
            // The title becomes resultType and the value becomes key.
            this.onRouteSearchOverlayListener.onRouteResult(title, value);
        }
    }
}

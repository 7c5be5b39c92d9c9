package com.cytavel.mapbundle.remote.markerclick;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.overlay.callback.DefaultRideRouteCallbcak;

 /**
  * Same as MarkerClickExecuteImpl$2: a riding route with the given colour and width, with results
  * forwarded to the overlay listener unless it is null.
  */
 class MarkerClickExecuteImpl$3 extends DefaultRideRouteCallbcak {
    public final MarkerClickExecuteImpl impl;
    public final IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener;

    public MarkerClickExecuteImpl$3(MarkerClickExecuteImpl impl, Context context, AMap map, int routeColor, int routeWidth, IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener) {
        super(context, map, routeColor, routeWidth);
        this.impl = impl;
        this.onRouteSearchOverlayListener = onRouteSearchOverlayListener;
    }

    @Override
    public void callback(String title, String value) {
        if (this.onRouteSearchOverlayListener != null) {
            this.onRouteSearchOverlayListener.onRouteResult(title, value);
        }
    }
}

/*
 * Walking-route callback that builds the default walking callback from only the context and map,
 * with no colour or width. It forwards each result's title and value to the route listener, and
 * drops them when the listener is null.
 */
package com.cytavel.mapbundle.remote.markerclick;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.overlay.callback.DefaultWalkRouteCallback;

 class WalkRouteResultCallback extends DefaultWalkRouteCallback {
    public final MarkerClickExecuteImpl impl;
    public final IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener;

    public WalkRouteResultCallback(MarkerClickExecuteImpl impl, Context context, AMap map, IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener) {
        super(context, map);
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

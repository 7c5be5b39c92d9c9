// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): the driver side of a shared
// route, which needs AMap's servers; it holds its map or view and options. Only what the project calls.
package com.amap.sctx;

import android.content.Context;

import com.amap.api.maps.AMap;

public class DriverRouteManager {
    private final Context context;
    private final AMap aMap;
    private final SCTXNaviView naviView;
    private RouteOverlayOptions routeOverlayOptions;

    public DriverRouteManager(Context context, AMap aMap, RouteOverlayOptions options, AMapPrivacyStatusListener listener) {
        this.context = context;
        this.aMap = aMap;
        this.naviView = null;
        this.routeOverlayOptions = options;
    }

    public DriverRouteManager(Context context, RouteOverlayOptions options, SCTXNaviView naviView, AMapPrivacyStatusListener listener) {
        this.context = context;
        this.aMap = null;
        this.naviView = naviView;
        this.routeOverlayOptions = options;
    }
}

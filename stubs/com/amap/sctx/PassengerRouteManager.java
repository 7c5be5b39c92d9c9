// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): the passenger side of a
// shared route, which needs AMap's servers; it holds its map and options. Only what the project calls.
package com.amap.sctx;

import android.content.Context;

import com.amap.api.maps.AMap;

public class PassengerRouteManager {
    private final Context context;
    private final AMap aMap;
    private RouteOverlayOptions routeOverlayOptions;

    public PassengerRouteManager(Context context, AMap aMap, RouteOverlayOptions options, AMapPrivacyStatusListener listener) {
        this.context = context;
        this.aMap = aMap;
        this.routeOverlayOptions = options;
    }
}

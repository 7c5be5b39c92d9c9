// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): the driver side of a shared
// route, which needs AMap's servers; it holds its map or view and options. Only what the project calls.
package com.amap.sctx;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class DriverRouteManager {
    private final Context context;
    private final AMap aMap;
    private final SCTXNaviView naviView;
    private RouteOverlayOptions routeOverlayOptions;
    // The route's markers and the waypoints still ahead: none until a shared route is drawn,
    // which this stand-in never does.
    private Marker startPointMarker;
    private Marker endPointMarker;
    private Marker carMarker;
    private List<LatLng> remainingWayPoint;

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

    public Marker getStartPointMarker() {
        return startPointMarker;
    }

    public Marker getEndPointMarker() {
        return endPointMarker;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public List<LatLng> getRemainingWayPoint() {
        return remainingWayPoint;
    }
}

// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): the options of the shared
// route's overlay. Only what the project calls.
package com.amap.sctx;

public class RouteOverlayOptions {
}

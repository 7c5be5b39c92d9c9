// Stand-in for flutterboost (com.idlefish.flutterboost), which no registry serves: the members the app calls.
package com.idlefish.flutterboost;

/** Opens the pages that Dart asks for: native ones and Flutter ones. */
public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}

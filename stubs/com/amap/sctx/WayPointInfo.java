// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): one way point of a shared
// carpool route, with its kind (0 pick-up, 1 drop-off). Only what the project calls.
package com.amap.sctx;

public class WayPointInfo {
    private int type;

    public int getType() {
        return type;
    }
}

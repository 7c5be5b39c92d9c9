// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): told how a request for
// recommended spots ended; 10000 is success.
package com.amap.pickupspot;

public interface RequestRecommendSpotListener {
    void onError(int rCode, String error);
}

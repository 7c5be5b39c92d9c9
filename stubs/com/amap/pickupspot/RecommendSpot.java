// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): a recommended spot as the
// manager holds it.
package com.amap.pickupspot;

public class RecommendSpot {
    private final RecommendSpotInfo recommendSpotInfo;

    public RecommendSpot(RecommendSpotInfo recommendSpotInfo) {
        this.recommendSpotInfo = recommendSpotInfo;
    }

    public RecommendSpotInfo getRecommendSpotInfo() {
        return recommendSpotInfo;
    }
}

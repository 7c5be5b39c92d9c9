// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): the display options a
// RecommendSpotManager is made with.
package com.amap.pickupspot;

public class RecommendSpotOptions {
}

// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): an app's own source of
// recommended spots, which the manager asks before its own servers.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;
import java.util.List;

public interface RecommendSpotProvider {
    /** The spots near the point, asked off the main thread; null or empty when it has none. */
    List<RecommendSpotInfo> requestRecommendSpots(LatLng point);
}

// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): one recommended
// pick-up spot (its title, position and distance in metres from the point asked about).
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

public class RecommendSpotInfo {
    public String title;
    public LatLng location;
    public int distance;
}

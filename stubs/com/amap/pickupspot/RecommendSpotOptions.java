// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): the display options a
// RecommendSpotManager is made with.
package com.amap.pickupspot;

import com.amap.api.maps.model.BitmapDescriptor;

public class RecommendSpotOptions {
    private int textColor;
    private int breatheCircleColor;
    private BitmapDescriptor dotIcon;
    private boolean areaVisible = true;
    private AreaStyle areaStyle;

    /** The colour of a spot's title. */
    public RecommendSpotOptions textColor(int color) {
        textColor = color;
        return this;
    }

    /** The colour of the breathing circle under an attached spot. */
    public RecommendSpotOptions breatheCircleColor(int color) {
        breatheCircleColor = color;
        return this;
    }

    /** The icon of a spot's dot. */
    public RecommendSpotOptions dotIcon(BitmapDescriptor icon) {
        dotIcon = icon;
        return this;
    }

    /** Whether the areas around the map centre are shown and told to the area listener. */
    public RecommendSpotOptions areaVisible(boolean visible) {
        areaVisible = visible;
        return this;
    }

    public RecommendSpotOptions areaStyle(AreaStyle style) {
        areaStyle = style;
        return this;
    }

    public boolean isAreaVisible() {
        return areaVisible;
    }
}

// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): the display options a
// RecommendSpotManager is made with.
package com.amap.pickupspot;

public class RecommendSpotOptions {
    private int textColor;
    private int breatheCircleColor;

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

    public int getTextColor() {
        return textColor;
    }

    public int getBreatheCircleColor() {
        return breatheCircleColor;
    }
}

// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): how an area polygon is
// drawn (fill colour, outline colour and width).
package com.amap.pickupspot;

public class AreaStyle {
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}

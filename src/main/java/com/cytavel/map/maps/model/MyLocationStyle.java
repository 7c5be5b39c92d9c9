package com.cytavel.map.maps.model;

/**
 * 定位蓝点的样式
 */
public final class MyLocationStyle {

    /**
     * 定位蓝点的展现模式
     */
    public enum MyLocationType {
        LOCATION_TYPE_SHOW,
        LOCATION_TYPE_LOCATE,
        LOCATION_TYPE_FOLLOW,
        LOCATION_TYPE_MAP_ROTATE,
        LOCATION_TYPE_LOCATION_ROTATE,
        LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER,
        LOCATION_TYPE_FOLLOW_NO_CENTER,
        LOCATION_TYPE_MAP_ROTATE_NO_CENTER
    }

    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private long interval = 1000;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    private BitmapDescriptor myLocationIcon;
    private MyLocationType myLocationType = MyLocationType.LOCATION_TYPE_LOCATION_ROTATE;
    private boolean showMyLocation = true;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public MyLocationStyle radiusFillColor(int radiusFillColor) {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public MyLocationStyle strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
        this.myLocationIcon = myLocationIcon;
        return this;
    }

    public MyLocationStyle myLocationType(MyLocationType myLocationType) {
        this.myLocationType = myLocationType;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
        return this;
    }

    public MyLocationStyle anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    public float getAnchorU() {
        return this.anchorU;
    }

    public float getAnchorV() {
        return this.anchorV;
    }

    public long getInterval() {
        return this.interval;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getRadiusFillColor() {
        return this.radiusFillColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return this.myLocationIcon;
    }

    public MyLocationType getMyLocationType() {
        return this.myLocationType;
    }

}

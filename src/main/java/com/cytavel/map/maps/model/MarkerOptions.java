package com.cytavel.map.maps.model;

import java.util.ArrayList;

/**
 * 点标记的配置
 */
public final class MarkerOptions {
    private float alpha = 1f;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private boolean draggable;
    private ArrayList<BitmapDescriptor> icons;
    private boolean infoWindowEnable = true;
    private int period = 20;
    private LatLng position;
    private float rotateAngle;
    private boolean flat;
    private boolean gps;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private String snippet;
    private String title;
    private boolean visible = true;
    private float zIndex;
    private int displayLevel;

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions displayLevel(int displayLevel) {
        this.displayLevel = displayLevel;
        return this;
    }

    public MarkerOptions anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    /**
     * 单个图标：替换图标列表
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icons = new ArrayList<>();
        this.icons.add(icon);
        return this;
    }

    public MarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
        this.infoWindowOffsetX = offsetX;
        this.infoWindowOffsetY = offsetY;
        return this;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getAnchorU() {
        return this.anchorU;
    }

    public float getAnchorV() {
        return this.anchorV;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return this.icons;
    }

    public boolean isInfoWindowEnable() {
        return this.infoWindowEnable;
    }

    public int getPeriod() {
        return this.period;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public float getRotateAngle() {
        return this.rotateAngle;
    }

    public boolean isFlat() {
        return this.flat;
    }

    public boolean isGps() {
        return this.gps;
    }

    public int getInfoWindowOffsetX() {
        return this.infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return this.infoWindowOffsetY;
    }

    public String getSnippet() {
        return this.snippet;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public int getDisplayLevel() {
        return this.displayLevel;
    }
}

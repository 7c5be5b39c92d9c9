package com.cytavel.mapbundle.cover.data;

/**
 * 覆盖物的一个位置（纬度、经度）
 */
public class PositionData {
    public double lat;
    public double lng;

    public PositionData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}

package com.cytavel.mapbundle.cover.data;

/**
 * 覆盖物类型，type 为 "cover.marker"、"cover.polygon"、"cover.polyline" 或 "cover.circle"
 */
public class CoverType {
    private final String type;

    private CoverType(String type) {
        this.type = type;
    }

    public static CoverType coverMarker() {
        return new CoverType("cover.marker");
    }

    public static CoverType coverPolygon() {
        return new CoverType("cover.polygon");
    }

    public static CoverType coverPolyline() {
        return new CoverType("cover.polyline");
    }

    public static CoverType coverCircle() {
        return new CoverType("cover.circle");
    }

    public String getType() {
        return type;
    }
}

package com.cytavel.map.maps.model;

/**
 * 覆盖物类型
 */
public enum OverlayType {
    OVERLAY_TYPE_MARKER, OVERLAY_TYPE_POLYLINE, OVERLAY_TYPE_POLYGON, OVERLAY_TYPE_ARC
}

package com.cytavel.map.maps.model;

/**
 * 线端头样式
 */
public enum CapType {
    CAP_TYPE_BUTT, CAP_TYPE_ROUND, CAP_TYPE_SQUARE, CAP_TYPE_ARROW
}

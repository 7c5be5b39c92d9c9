package com.cytavel.map.maps.model;

/**
 * 虚线样式
 */
public enum DottedLineType {
    DOTTED_LINE_TYPE_NONE, DOTTED_LINE_TYPE_SQUARE, DOTTED_LINE_TYPE_CIRCLE
}

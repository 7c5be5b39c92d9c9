package com.cytavel.adapter.compose

/**
 * How a section of the composed list lays out its items (LayoutEntity.createLayoutHelper).
 */
enum class LayoutType {
    LINEAR,
    GRID,
    SIMPLE,
    IMAGE_LINEAR,
    STICKY,
    HEADER_GRID
}

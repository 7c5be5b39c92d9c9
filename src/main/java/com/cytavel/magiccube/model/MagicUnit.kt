package com.cytavel.magiccube.model

/** The unit of a MagicValue: plain pixels or a percentage of the parent. */
enum class MagicUnit {
    PIXEL,
    PERCENT
}

package com.cytavel.vehicle.ui.rollingview

/**
 * How a DigitColumn rolls; NumRollingTextView's scrollDirection attribute is its ordinal.
 */
enum class ScrollDirection {
    UP,
    DOWN,
    UP_ON_INCREASE,
    DOWN_ON_INCREASE
}

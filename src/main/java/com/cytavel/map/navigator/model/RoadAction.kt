/*
 * Groups an icon code by its range and looks up its text label.
 */
package com.cytavel.map.navigator.model

class RoadAction(val iconType: Int) {
    fun isLeftOrRight() = if (iconType in 2..8 || iconType == 19) true else false
    fun isStraight() = iconType == 9
    fun isRing() = iconType in 21..28
    var actionText: String = IconTypeActionMap.getActionByType(iconType) ?: ""
}

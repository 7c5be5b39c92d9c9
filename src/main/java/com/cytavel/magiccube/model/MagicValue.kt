/*
 * Pairs a float amount with a MagicUnit and exposes it as a raw float, a truncated int or a
 * rounded int.
 */
package com.cytavel.magiccube.model

import kotlin.math.roundToInt

class MagicValue {
    val value: Float

    val unit: MagicUnit

    constructor(value: Float, unit: MagicUnit) {
        this.value = value
        this.unit = unit
    }

    fun floatValue(): Float {
        return value
    }

    /**
     * Truncates toward zero: 2.7f gives 2 and -2.7f gives -2, where roundInt gives 3 and -3.
     */
    fun intValue(): Int {
        return value.toInt()
    }

    fun roundInt(): Int {
        return value.roundToInt()
    }

    companion object {
        val ZERO = MagicValue(0f, MagicUnit.PIXEL)
        val PERCENT_100 = MagicValue(100f, MagicUnit.PERCENT)

        fun toInt(value: Float) = value.toInt()
    }
}

/*
 * Holds the delay and duration for each digit place's rolling animation, plus the width change. By
 * default every place shares one duration, and each higher place starts 100 later, so digits roll
 * in a stagger from the ones place up.
 */
package com.cytavel.vehicle.ui.rollingview

data class NumRollingConfig(
    //个位数数字滚动动画延迟
    var onesPlaceDelay: Long = 0L,

    //个位数数字滚动动画时间
    var onesPlaceDuration: Long = DEFAULT_DURATION,

    //十位数数字滚动动画延迟
    var tensPlaceDelay: Long = 100,

    //十位数数字滚动动画时间
    var tensPlaceDuration: Long = DEFAULT_DURATION,

    //百位数数字滚动动画延迟
    var hundredsPlaceDelay: Long = 200,

    //百位数数字滚动动画时间
    var hundredsPlaceDuration: Long = DEFAULT_DURATION,

    //千位数数字滚动动画延迟
    var thousandsPlaceDelay: Long = 300,

    //千位数数字滚动动画时间
    var thousandsPlaceDuration: Long = DEFAULT_DURATION,

    //万位数数字滚动动画延迟
    var tenThousandsPlaceDelay: Long = 400,

    //万位数数字滚动动画时间
    var tenThousandsPlaceDuration: Long = DEFAULT_DURATION,

    //宽度变化时长
    var widthAnimationDuration: Long = DEFAULT_DURATION
) {
    /**
     * Position 0 is the ones place. Any other value, including negatives and 4 or more, gets the
     * ten-thousands timing; with defaults, position 1 gives (100, 350) and position 7 gives (400,
     * 350).
     */
    fun getDelayAndDuration(position: Int): Pair<Long, Long> {
        return when (position) {
            0 -> Pair(onesPlaceDelay, onesPlaceDuration)
            1 -> Pair(tensPlaceDelay, tensPlaceDuration)
            2 -> Pair(hundredsPlaceDelay, hundredsPlaceDuration)
            3 -> Pair(thousandsPlaceDelay, thousandsPlaceDuration)
            else -> Pair(tenThousandsPlaceDelay, tenThousandsPlaceDuration)
        }
    }

    companion object {
        const val DEFAULT_DURATION = 350L

        const val ALPHA_THRESHOLD = 0.01f
        const val ALPHA_FULLY_VISIBLE = 0.99f
        const val FADE_DURATION_RATIO = 2
    }
}

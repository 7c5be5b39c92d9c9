package com.cytavel.magiccube.widget.pickerview.builder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar

/**
 * Collects a time picker's options; [build] lays the picker's wheels into the decor view.
 */
class TimePickerBuilder(internal val context: Context) {

    internal var decorView: ViewGroup? = null
    internal var contentTextSize = 18
    internal var gravity = Gravity.CENTER
    internal var itemVisibleCount = 5
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var date: Calendar? = null
    internal var dividerColor = Color.LTGRAY
    internal var dividerType = WheelView.DividerType.FILL

    /** Which of year, month, day, hours, minutes, seconds have a wheel. */
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var lineSpacingMultiplier = 1.6f
    internal var textColorCenter = 0xFF2A2A2A.toInt()
    internal var textColorOut = 0xFFA8A8A8.toInt()
    internal var textXOffsets = IntArray(6)
    internal var alphaGradient = false

    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }

    fun setContentTextSize(textSize: Int) = apply { this.contentTextSize = textSize }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setItemVisibleCount(count: Int) = apply { this.itemVisibleCount = count }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setDate(date: Calendar?) = apply { this.date = date }

    fun setDividerColor(dividerColor: Int) = apply { this.dividerColor = dividerColor }

    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setDividerType(dividerType: WheelView.DividerType) = apply { this.dividerType = dividerType }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) =
        apply { this.lineSpacingMultiplier = lineSpacingMultiplier }

    fun setTextColorCenter(textColorCenter: Int) = apply { this.textColorCenter = textColorCenter }

    fun setTextColorOut(textColorOut: Int) = apply { this.textColorOut = textColorOut }

    fun setTextXOffset(
        xOffsetYear: Int, xOffsetMonth: Int, xOffsetDay: Int,
        xOffsetHours: Int, xOffsetMinutes: Int, xOffsetSeconds: Int
    ) = apply {
        textXOffsets = intArrayOf(xOffsetYear, xOffsetMonth, xOffsetDay, xOffsetHours, xOffsetMinutes, xOffsetSeconds)
    }

    fun isAlphaGradient(alphaGradient: Boolean) = apply { this.alphaGradient = alphaGradient }

    fun build() = TimePickerView(this)
}

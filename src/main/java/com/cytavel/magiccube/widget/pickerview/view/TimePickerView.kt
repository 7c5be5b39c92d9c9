package com.cytavel.magiccube.widget.pickerview.view

import android.view.ViewGroup
import android.widget.LinearLayout
import com.contrarywind.adapter.WheelAdapter
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date

/**
 * A row of wheels for year, month, day, hours, minutes and seconds (those the builder's type
 * shows), kept inside the builder's start and end dates: a wheel's range narrows to the start's or
 * end's value while every wheel before it stands on the start's or end's value.
 */
class TimePickerView internal constructor(private val options: TimePickerBuilder) {

    private val start: Calendar = options.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end: Calendar = options.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val wheels = Array(FIELDS.size) { WheelView(options.context) }
    private val minimums = IntArray(FIELDS.size)

    /** The date that the wheels stand on, to the second. */
    val selectedTime: Date
        get() = Calendar.getInstance().apply {
            clear()
            set(value(0), value(1), 1)
            FIELDS.indices.forEach { set(FIELDS[it], value(it)) }
        }.time

    init {
        val row = LinearLayout(options.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = options.gravity
        wheels.forEachIndexed { index, wheel ->
            wheel.setCyclic(false)
            wheel.setTextSize(options.contentTextSize.toFloat())
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier)
            wheel.setTextColorCenter(options.textColorCenter)
            wheel.setTextColorOut(options.textColorOut)
            wheel.setDividerColor(options.dividerColor)
            wheel.setItemsVisibleCount(options.itemVisibleCount)
            wheel.translationX = options.textXOffsets[index].toFloat()
            wheel.setOnItemSelectedListener { fill(index + 1, null) }
            if (options.type.getOrElse(index) { false }) {
                row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        fill(0, options.date ?: Calendar.getInstance())
        options.decorView?.addView(row)
    }

    private fun value(index: Int) = minimums[index] + wheels[index].currentItem

    /**
     * Sets the wheels from [from] on: each takes [date]'s value (or keeps its own when null),
     * held inside the range that the wheels before it allow.
     */
    private fun fill(from: Int, date: Calendar?) {
        for (index in from until FIELDS.size) {
            val field = FIELDS[index]
            val wanted = date?.get(field) ?: value(index)
            val atStart = (0 until index).all { value(it) == start.get(FIELDS[it]) }
            val atEnd = (0 until index).all { value(it) == end.get(FIELDS[it]) }
            val lowest = if (atStart) start.get(field) else LOWEST[index]
            val highest = if (atEnd) end.get(field) else highest(index)
            val current = wanted.coerceAtMost(highest).coerceAtLeast(lowest)
            minimums[index] = lowest
            wheels[index].adapter = NumericAdapter(lowest, highest, if (field == Calendar.MONTH) 1 else 0)
            wheels[index].currentItem = current - lowest
        }
    }

    private fun highest(index: Int): Int = when (FIELDS[index]) {
        Calendar.YEAR -> end.get(Calendar.YEAR)
        Calendar.DAY_OF_MONTH -> Calendar.getInstance().apply {
            clear()
            set(value(0), value(1), 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        Calendar.MONTH -> 11
        Calendar.HOUR_OF_DAY -> 23
        else -> 59
    }

    /** The numbers from [min] to [max], shown [shown] higher (months show from 1). */
    private class NumericAdapter(private val min: Int, private val max: Int, private val shown: Int) : WheelAdapter<Int> {
        override fun getItemsCount() = max - min + 1

        override fun getItem(index: Int) = min + index + shown

        override fun indexOf(o: Int) = o - shown - min
    }

    private companion object {
        val FIELDS = intArrayOf(
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
        )
        val LOWEST = intArrayOf(0, 0, 1, 0, 0, 0)
    }
}

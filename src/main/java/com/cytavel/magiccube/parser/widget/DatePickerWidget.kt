/*
 * Shows a wheel-style date picker inside a centered horizontal LinearLayout. render reads each
 * option from the model through the template and falls back to a default when it is unbound. It
 * turns the dates into Calendars and measures the font to work out the wheel line spacing. It then
 * builds a TimePickerView on top of the layout. The picker is kept in timePickerView so
 * getCurrentSelectDate can read the chosen date later.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date

class DatePickerWidget(
    context: Context
) : BaseWidget<LinearLayout>(
    context
) {

    /**
     * Used only to measure font metrics for the line-spacing calculation; created lazily on the
     * first render and reused after that.
     */
    private val paint: Paint by lazy {
        Paint()
    }
    private val fontMetrics: Paint.FontMetrics by lazy {
        Paint.FontMetrics()
    }

    /**
     * Replaced on each render that gets a DatePickerModel; stays null until the first such render.
     */
    private var timePickerView: TimePickerView? = null

    /**
     * Returns null when no picker has been built yet, for example when every model rendered so far
     * was not a DatePickerModel.
     */
    internal fun getCurrentSelectDate(): Date? {
        return timePickerView?.selectedTime
    }

    override fun initView(): LinearLayout {
        val linearLayout = LinearLayout(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        linearLayout.layoutParams = layoutParams
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.HORIZONTAL
        return linearLayout
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        // For any other model type, render stops after the base render, so the previous children
        // and picker stay unchanged.
        val model = baseViewModel as? DatePickerModel ?: return
        // Drops the children from a previous render before a new picker is built into the same
        // layout.
        view.removeAllViews()
        // When selectDate is unbound or is not a number, the wheels start at the current time.
        val selectDate: Long = template.bind(model.options?.selectDate).asLong()
            ?: System.currentTimeMillis()
        // Height and font size stay strings here and are turned into numbers by
        // DSLParser.parseNumber below.
        val height =
            template.bind(model.options?.pickerItemHeight)
                .asString() ?: ""
        val fontSize =
            template.bind(model.options?.fontSize)
                .asString() ?: ""
        // Shows 5 rows when itemVisibleCount is not given.
        val itemVisibleCount: Int =
            template.bind(model.options?.itemVisibleCount)
                .asInt() ?: 5
        val startDate: Long? = template.bind(model.options?.startDate)
            .asLong()
        val endDate: Long? = template.bind(model.options?.endDate)
            .asLong()
        val textCenterColorString: String =
            template.bind(model.options?.textCenterColor)
                .asString() ?: ""
        val textOuterColorString: String =
            template.bind(model.options?.textOuterColor)
                .asString() ?: ""

        val startCalendar = Calendar.getInstance()
        if (startDate == null) {
            // Calendar months are zero-based, so this sets 1 January 2010; the time of day keeps
            // the current clock value.
            startCalendar[2010, 0] = 1
        } else {
            startCalendar.timeInMillis = startDate
        }
        val endCalendar = Calendar.getInstance()
        // With no endDate, the latest date that can be picked is now.
        endCalendar.timeInMillis = endDate ?: System.currentTimeMillis()
        val selectCalendar = Calendar.getInstance()
        selectCalendar.timeInMillis = selectDate

        paint.textSize = DSLParser.parseNumber(fontSize)
            .toFloat()
        paint.typeface = Typeface.MONOSPACE
        paint.measureText("", 0, 0)

        paint.getFontMetrics(fontMetrics)
        // Row height in pixels is the font's top-to-bottom extent rounded up, plus 2. For example,
        // top -38.2 and bottom 9.9 give ceil(48.1) + 2 = 51. Because of the +2 the result is never
        // 0.
        val fontHeight: Int = Math.ceil(
            (fontMetrics.bottom - fontMetrics.top).toDouble()
        ).toInt() + 2


        // Multiplier that makes each wheel row about as tall as pickerItemHeight. For example, a
        // height of 102 and a fontHeight of 51 give 2.0.
        val lineSpace = DSLParser.parseNumber(height).toFloat() / fontHeight

        val yearOffset = DSLParser.parseNumber("").toInt()
        // Only the first two of the six columns are enabled. The X offsets move the first column
        // and the second column by equal amounts in opposite directions. The transparent divider
        // color hides the selection lines.
        timePickerView = TimePickerBuilder(context)
            .setDecorView(view)
            .setContentTextSize(paint.textSize.toInt())
            .setGravity(Gravity.CENTER)
            .setItemVisibleCount(itemVisibleCount)
            .setRangDate(startCalendar, endCalendar)
            .setDate(selectCalendar)
            .setDividerColor(Color.TRANSPARENT)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDividerType(WheelView.DividerType.FILL)
            .setLineSpacingMultiplier(lineSpace)
            .setTextColorCenter(ColorParser.parseColor(textCenterColorString))
            .setTextColorOut(ColorParser.parseColor(textOuterColorString))
            .setTextXOffset(yearOffset, 0, -yearOffset, 0, 0, 0)
            .isAlphaGradient(true)
            .build()

    }

}

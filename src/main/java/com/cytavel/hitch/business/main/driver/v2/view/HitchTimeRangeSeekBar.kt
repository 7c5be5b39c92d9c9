/*
 * Wraps a HitchRangeSeekBar so that its two thumbs select a start and end time of day as "HH:mm"
 * strings. showTimeBar converts the bounds, the current selection and an optional anchor into
 * minutes and then into 0–100 progress values. It must run before any thumb movement is converted,
 * because the minute fields throw until they are assigned. onRangeChanged turns progress back into
 * step-rounded times for the thumb labels. For change type 3 with a new range, it also notifies
 * the listener.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.hitch.business.widget.rangeseekbar.HitchRangeSeekBar
import com.cytavel.hitch.business.widget.rangeseekbar.OnRangeChangedListener
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlin.properties.Delegates

class HitchTimeRangeSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), OnRangeChangedListener {

    private lateinit var hitchRangeSeekBar: HitchRangeSeekBar

    private var rangeChangeListener: OnTimeRangeChangedListener? = null

    /**
     * This field and the next two are set only in showTimeBar. Reading any of them earlier throws
     * IllegalStateException.
     */
    private var minTimeMin by Delegates.notNull<Int>() // 最小时间

    private var maxTimeMin by Delegates.notNull<Int>() // 最大时间

    private var totalTimeGap by Delegates.notNull<Int>() // 总时差

    private var minuteStep = 5

    /**
     * Holds the caller's initial selection until the first reported change, and after that the
     * last reported one.
     */
    private var currentStartTime = ""

    private var currentEndTime = ""

    private var anchorTime = ""

    init {
        initSeekBar(attrs)
    }

    /**
     * Computes hours times 60 plus minutes, so "08:30" gives 510.
     */
    private fun convertToMinute(timeStr: String): Int {
        val splitTime = timeStr.split(":")
        return splitTime.getOrNull(0).toIntOrDefault(0) * 60 +
            splitTime.getOrNull(1).toIntOrDefault(0)
    }

    /**
     * Maps 0–100 progress to minutes and rounds up to the next multiple of minuteStep. With
     * 08:00–12:00 (gap 240) and step 15, progress 40 gives 480+96=576, which is 9:36 and rounds to
     * "09:45".
     */
    private fun convertToTimeStr(progress: Float): String {
        val rtnMin = minTimeMin + (totalTimeGap * progress / 100).toInt() // 实际时间（分钟）
        var rtnHr = rtnMin / 60
        var rtnMinute = rtnMin % 60
        val minuteOffset = rtnMinute % minuteStep
        if (minuteOffset != 0) {
            rtnMinute += minuteStep - minuteOffset
        }
        // Rounding up can reach 60, for example 9:58 with step 5, so the minutes carry into the
        // hour and give "10:00".
        if (rtnMinute == 60) {
            rtnMinute = 0
            rtnHr++
        }
        return "${if (rtnHr < 10) "0" else ""}$rtnHr:${if (rtnMinute < 10) "0" else ""}$rtnMinute"
    }

    private fun initSeekBar(attrs: AttributeSet?) {
        hitchRangeSeekBar = HitchRangeSeekBar(context, attrs)
        hitchRangeSeekBar.setOnRangeChangedListener(this)
        addView(hitchRangeSeekBar)
    }

    override fun onRangeChanged(
        view: HitchRangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        rangeChangeType: Int,
        timeRangeLeft: Boolean
    ) {
        val leftText = convertToTimeStr(leftValue)
        val rightText = convertToTimeStr(rightValue)

        view?.leftSeekBar?.setIndicatorText(leftText)
        view?.rightSeekBar?.setIndicatorText(rightText)

        // Only change type 3 reaches the listener. Other types just update the labels above.
        if (rangeChangeType == 3 &&
            (currentStartTime != leftText || currentEndTime != rightText)
        ) {
            Logger.d("HitchTimeRangeSeekBar", "leftText $leftText , rightText $rightText")
            // Called before the fields below are overwritten, so it receives the previous
            // selection as the origin times.
            rangeChangeListener?.onOriginTimeRangeChanged(
                leftText,
                rightText,
                currentStartTime, // 原始的开始时间
                currentEndTime, // 原始的结束时间
                anchorTime // 锚点时间
            )

            // 记录当前选中时间，相同范围不重复回调
            currentStartTime = leftText
            currentEndTime = rightText
            rangeChangeListener?.onTimeRangeChanged(leftText, rightText)
        }
    }

    /**
     * Times outside the range are clamped, and the right thumb is kept at least one step after the
     * left.
     */
    fun showTimeBar(
        startTime: String,
        endTime: String,
        currentStartTime: String,
        currentEndTime: String,
        minuteStep: Int,
        anchorTime: String? = null,
        anchorDesc: String? = null,
        rangeChangedListener: OnTimeRangeChangedListener
    ) {
        this.anchorTime = anchorTime ?: ""
        this.currentStartTime = currentStartTime
        this.currentEndTime = currentEndTime
        this.minuteStep = minuteStep
        // 起止时间转分钟
        minTimeMin = convertToMinute(startTime)

        maxTimeMin = convertToMinute(endTime)
        // 最大时间不能小于最小时间，否则计算偏移进度会错，取minTimeMin+两个步长
        if (maxTimeMin - minTimeMin <= 0) {
            maxTimeMin = minTimeMin + 2 * minuteStep
        }

        totalTimeGap = maxTimeMin - minTimeMin

        // 当前时间转滑动条进度
        var curLMin = convertToMinute(currentStartTime)
        // 开始位置不能小于起始时间
        if (curLMin - minTimeMin < 0) {
            curLMin = minTimeMin
        }

        var curRMin = convertToMinute(currentEndTime)
        // 结束位置不能大于结束时间
        if (curRMin - maxTimeMin > 0) {
            curRMin = maxTimeMin
        }
        // 右端框结束位置不能小于左边框，否则重置到左边框向右推1个步长
        if (curRMin - curLMin <= 0) {
            curRMin = curLMin + minuteStep
        }

        anchorTime?.let {
            // The anchor goes to refreshAnchor as a 0–1 fraction, unlike the 0–100 values given to
            // setProgress. An anchor outside the range gives a fraction outside 0–1.
            val anchorMin = convertToMinute(it)
            hitchRangeSeekBar.refreshAnchor(
                (anchorMin - minTimeMin) / totalTimeGap.toFloat(),
                anchorTime,
                anchorDesc ?: ""
            )

        }

        // 时间转进度比例
        hitchRangeSeekBar.setProgress(
            100f * (curLMin - minTimeMin) / totalTimeGap,
            100f * (curRMin - minTimeMin) / totalTimeGap
        )

        // Labels show the caller's strings as passed, not the clamped or step-rounded values.
        hitchRangeSeekBar.leftSeekBar.setIndicatorText(currentStartTime)
        hitchRangeSeekBar.rightSeekBar.setIndicatorText(currentEndTime)

        // 按时间步长设置最小滑动范围
        val minGapPercent = minuteStep * 100f / totalTimeGap
        hitchRangeSeekBar.setMinInterval(minGapPercent)

        this.rangeChangeListener = rangeChangedListener
    }

    interface OnTimeRangeChangedListener {
        fun onOriginTimeRangeChanged(
            pickStartTime: String,
            pickEndTime: String,
            originStartTime: String,
            originEndTime: String,
            departureTime: String
        )

        fun onTimeRangeChanged(pickStartTime: String, pickEndTime: String)
    }

}

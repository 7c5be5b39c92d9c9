/*
 * Wraps a HitchRangeSeekBar so that its two thumbs pick a time window in epoch milliseconds.
 * showTimeBar fixes the bounds, clamps the initial window and maps it to percent progress, while
 * onRangeChanged maps the thumb percentages back to times. Thumb labels update on every move, but
 * the listener is called only when a drag ends and only when the rounded window differs from the
 * last one reported. showTimeBar must run before any range event, because the bound fields are
 * notNull delegates that throw if they are read while unset.
 */
package com.cytavel.hitch.business.match.temp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.hitch.business.widget.rangeseekbar.HitchRangeSeekBar
import com.cytavel.hitch.business.widget.rangeseekbar.OnRangeChangedListener
import com.cytavel.hitch.utils.HitchDateUtils
import kotlin.properties.Delegates

/**
 * 毫秒时间范围选择器
 */
class HitchTimeMillsRangeSeekBar @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    OnRangeChangedListener {
  private var rangeChangeListener: OnTimeRangeChangedListener? = null
  /**
   * Holds the last window shown or reported; these values are passed as the origin times when the
   * next change is reported.
   */
  private var currentStartTime = 0L
  private var currentEndTime = 0L
  private var minTimeMin by Delegates.notNull<Long>()
  private var maxTimeMin by Delegates.notNull<Long>()
  private var totalTimeGap by Delegates.notNull<Long>()
  private lateinit var hitchRangeSeekBar: HitchRangeSeekBar
  private var minuteStep = 5 * 60 * 1000L
  /**
   * Holds the formatted anchor time, which is passed on as departureTime in
   * onOriginTimeRangeChanged.
   */
  private var anchorTimeStr = ""

  init {
    initSeekBar(attrs)
  }

  /**
   * 将毫秒时间转化成为HH:mm的时间
   */
  private fun convertToMinuteStr(timeMills: Long): String {
    return HitchDateUtils.formatMillisWithPatternAlt(timeMills, "HH:mm")
  }

  private fun initSeekBar(attrs: AttributeSet?) {
    hitchRangeSeekBar = HitchRangeSeekBar(context, attrs)
    hitchRangeSeekBar.setOnRangeChangedListener(this)
    addView(hitchRangeSeekBar)
  }

  override fun onRangeChanged(view: HitchRangeSeekBar?, leftValue: Float, rightValue: Float,
                              rangeChangeType: Int, timeRangeLeft: Boolean) {
    // leftValue and rightValue are percents of totalTimeGap, as set up by showTimeBar. For
    // example, bounds of 10:00 to 12:00 give a gap of 7,200,000 ms, and a leftValue of 25 gives an
    // offset of 1,800,000 ms, which is 10:30.
    val startTimeOffset = (totalTimeGap * leftValue / 100).toInt()
    val endTimeOffset = (totalTimeGap * rightValue / 100).toInt()
    val originLeftTime = minTimeMin + startTimeOffset
    val originRightTime = minTimeMin + endTimeOffset
    // Both ends go through roundUpToFiveMinutes, so the labels and the reported times are the
    // rounded values, not the raw thumb positions.
    val selectStartTime = HitchDateUtils.roundUpToFiveMinutes(originLeftTime)
    val selectEndTime = HitchDateUtils.roundUpToFiveMinutes(originRightTime)
    //显示给用户看的
    view?.leftSeekBar?.setIndicatorText(
      HitchDateUtils.formatDateTimeWithRelativeDay(selectStartTime, showRelativeDay = true))
    view?.rightSeekBar?.setIndicatorText(
      HitchDateUtils.formatDateTimeWithRelativeDay(selectEndTime, showRelativeDay = true))
    // 3: 拖动结束
    if (rangeChangeType == 3) {
      //相等的时候不回调
      if (currentStartTime != selectStartTime || currentEndTime != selectEndTime) {
        // Both listener calls happen before the current times are overwritten, so
        // onOriginTimeRangeChanged receives the previous window as its origin.
        rangeChangeListener?.onTimeRangeChanged(selectStartTime, selectEndTime)
        rangeChangeListener?.onOriginTimeRangeChanged(
          selectStartTime,
          selectEndTime,
          currentStartTime,
          currentEndTime,
          anchorTimeStr
        )
        currentStartTime = selectStartTime
        currentEndTime = selectEndTime
      }
    }
  }

  /**
   * 必须都是毫秒
   */
  fun showTimeBar(startTime: Long, endTime: Long, currentStartTime: Long, currentEndTime: Long,
                  minuteStep: Long, anchorTime: Long? = null, anchorDesc: String? = null,
                  rangeChangedListener: OnTimeRangeChangedListener) {
    this.minuteStep = minuteStep
    minTimeMin = startTime
    maxTimeMin = endTime
    // An empty or inverted span is widened to two steps, which also avoids dividing by zero below.
    // For example, start = end = 10:00 with a 5-minute step gives 10:00 to 10:10.
    if (maxTimeMin - minTimeMin <= 0) {
      maxTimeMin = minTimeMin + minuteStep * 2
    }
    totalTimeGap = maxTimeMin - minTimeMin
    var left = currentStartTime
    var right = currentEndTime
    // The initial window is clamped into the bounds, and a window with no positive width is
    // widened so that its right end sits one step after the left.
    if (left - minTimeMin < 0) {
      left = minTimeMin
    }
    if (right - maxTimeMin > 0) {
      right = maxTimeMin
    }
    if (right - left <= 0) {
      //不允许二者相等
      right = left + minuteStep
    }
    val anchorTimeStr = convertToMinuteStr(anchorTime ?: 0L)
    this.anchorTimeStr = anchorTimeStr
    this.currentStartTime = left
    this.currentEndTime = right
    // Progress is in percent: with a 2-hour gap, a start 30 minutes after the lower bound maps to
    // 25. The minimum interval set below is one step in the same units, so 5 minutes over 2 hours
    // is about 4.17.
    hitchRangeSeekBar.setProgress(
        ((this.currentStartTime - minTimeMin) * 100f / totalTimeGap).toFloat(),
        ((this.currentEndTime - minTimeMin) * 100f / totalTimeGap).toFloat())
    //显示给用户
    hitchRangeSeekBar.leftSeekBar.setIndicatorText(
      HitchDateUtils.formatDateTimeWithRelativeDay(this.currentStartTime, showRelativeDay = true))
    hitchRangeSeekBar.rightSeekBar.setIndicatorText(
      HitchDateUtils.formatDateTimeWithRelativeDay(this.currentEndTime, showRelativeDay = true))
    //设置最小间距
    hitchRangeSeekBar.setMinInterval((minuteStep * 100f / totalTimeGap).toFloat())
    // Unlike the progress values, the anchor position is a fraction of the gap from 0 to 1, not a
    // percent. The anchor is drawn only when anchorTime is given, although anchorTimeStr is
    // formatted in either case.
    anchorTime?.apply {
      val result = (this - minTimeMin).toFloat() / totalTimeGap
      hitchRangeSeekBar.refreshAnchor(result, convertToMinuteStr(this), anchorDesc ?: "")
    }
    // The listener is assigned last, so the new listener is not called for anything the setup
    // above may trigger.
    rangeChangeListener = rangeChangedListener
  }

  /**
   * onTimeRangeChanged gets only the new rounded window; onOriginTimeRangeChanged also gets the
   * window held before the change and the formatted anchor time as departureTime.
   */
  interface OnTimeRangeChangedListener {
    fun onTimeRangeChanged(pickStartTime: Long, pickEndTime: Long)
    fun onOriginTimeRangeChanged(
      pickStartTime: Long, pickEndTime: Long, originStartTime: Long,
      originEndTime: Long, departureTime: String?,
    )
  }
}

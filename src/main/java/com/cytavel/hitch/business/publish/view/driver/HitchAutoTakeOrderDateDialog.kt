/*
 * Drives a two-step bottom-sheet picker for a start and end time. The first step shows a start
 * wheel bounded by startTime and endTime. The second step shows an end wheel bounded by the chosen
 * start and endTime. Callers set the window, endTimeInterval and entrance fields before the view
 * is created, because the wheels are configured from them when they are set up. Wheel callbacks
 * write selectedStartTime and selectedEndTime and refresh the labels. The confirm button first
 * moves to the second step, then dismisses and passes both values to timeCallback.
 */
package com.cytavel.hitch.business.publish.view.driver

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.utils.DeviceUtil

import kotlinx.android.synthetic.main.hitch_dialog_pax_publish_date_time.*

import org.joda.time.DateTime

import kotlin.math.min

class HitchAutoTakeOrderDateDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchAutoTakeOrderDateDialog()
    }

    //开始时间的选择区间
    var startTimeInterval = 0

    //结束时间的选择区间
    var endTimeInterval = 0

    //开放接单时间
    var startTime = DateTime()
    //接单结束时间
    var endTime = DateTime()

    /**
     * Current choices; they set the wheels' initial positions and are the values handed to
     * timeCallback on confirm.
     */
    var selectedStartTime = DateTime()
    var selectedEndTime = DateTime()

    //是否已经修改
    private var isModified = false

    //是否是第二步
    private var isSecondStep = false

    /**
     * Value 3 gives both wheels relative-day captions and formats labels with
     * HitchDateUtils.formatRelativeDayFull; any other value uses formatDateTimeWithRelativeDay.
     */
    var entrance = 1

    /**
     * Receives (start, end) once the user confirms on the second step.
     */
    var timeCallback: ((DateTime, DateTime) -> Unit)? = null

    override fun useBottomSheet() = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_pax_publish_date_time

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onResume() {
        super.onResume()
        // Peek height is four fifths of the screen height, e.g. 1600 px on a 2000 px screen.
        setBottomSheetPeekHeight((DeviceUtil.getScreenHeight(activity) * 4) / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        initViews()
        initListeners()
    }

    private fun initViews() {
        this.tvPickerTitle.text = getString(R.string.hitch_pax_departure_time)
        this.tvSubTitle.makeGone()
        this.layoutTimeChoose?.setVisibleOrGone(true)

        this.startTimeView?.let {
            if (entrance == 3) {
                it.dayformater = {
                    when {
                        HitchDateUtils.isToday(it.dateTime) -> "当天"
                        HitchDateUtils.isYesterday(it.dateTime) -> "第二天"
                        else -> "前一天"
                    }
                }
            }
            it.supportToday = false
            // The start wheel spans the whole window and opens at the current start choice.
            it.setData(startTime, endTime, selectedStartTime)
            it.callback = { time ->
                modifyStartTime(time)
            }
        }
        this.tvConfirm.text = getString(R.string.hitch_next_step)
    }

    private fun initListeners() {
        tvPickerCancel?.setOnClickListener {
            dismiss()
        }
        llStartTime?.setOnClickListener {
            selectedStartTime()
        }

        llEndTime?.setOnClickListener {
            selectedEndTime()
        }

        tvConfirm.setOnClickListener {
            if (isSecondStep) {
                dismiss()
                // The dialog is dismissed before the callback runs; the callback receives the
                // final selected values.
                timeCallback?.invoke(selectedStartTime, selectedEndTime)
            } else {
                selectedEndTime()
            }
        }

        // Returning to the first step leaves selectedEndTime as it is; moving the start wheel
        // again overwrites it.
        tvLastStep.setOnClickListener {
            selectedStartTime()
        }
    }

    private fun modifyStartTime(time: HitchDateWheelView.Time) {
        // The first callback comes from the initial setData and is not a user change
        if (isModified.not()) {
            isModified = true
        } else {
            selectedStartTime = DateTime(time.dateTime)
            // The end follows the start by endTimeInterval minutes but is capped at endTime: start
            // 10:00, interval 30, endTime 10:20 gives an end of 10:20.
            selectedEndTime = DateTime(min(endTime.millis, selectedStartTime.plusMinutes(endTimeInterval).millis))
            // Keeps the end from falling before the start, so the end wheel never opens before its
            // lower bound selectedStartTime.
            if (selectedStartTime.isAfter(selectedEndTime)) {
                selectedEndTime = selectedStartTime
            }
        }
        // Also runs on the first callback, so the labels show the initial selections.
        updateStartEndTime()
    }

    /**
     * Switches to the second step; the end wheel is rebuilt on each visit so its lower bound
     * follows the latest start.
     */
    private fun selectedEndTime() {
        isSecondStep = true
        tvLastStep.makeVisible()
        this.startTimeView?.makeInvisible()
        this.endTimeView?.makeVisible()

        this.cbEndTime?.isChecked = true
        this.tvEndTime?.isChecked = true
        this.cbStartTime?.isChecked = false
        this.tvStartTime?.isChecked = false

        this.endTimeView?.let {
            if (entrance == 3) {
                it.dayformater = {
                    when {
                        HitchDateUtils.isToday(it.dateTime) -> "当天"
                        HitchDateUtils.isYesterday(it.dateTime) -> "第二天"
                        else -> "前一天"
                    }
                }
            }
            it.supportToday = false
            it.setData(selectedStartTime, endTime, selectedEndTime)
            it.callback = { time ->
                modifyEndTime(time)
            }
        }
    }

    private fun selectedStartTime() {
        isSecondStep = false
        tvLastStep.makeGone()
        this.startTimeView?.makeVisible()
        this.endTimeView?.makeInvisible()
        this.cbStartTime?.isChecked = true
        this.tvStartTime?.isChecked = true
        this.cbEndTime?.isChecked = false
        this.tvEndTime?.isChecked = false

        // Restores the step-one caption, since modifyEndTime replaces it with the confirm-and-span
        // text.
        tvConfirm.text = getString(R.string.hitch_next_step)
    }

    private fun modifyEndTime(time: HitchDateWheelView.Time) {
        // The update waits until the dialog's lifecycle is at least resumed, so a callback fired
        // while paused is applied on resume.
        lifecycleScope.launchWhenResumed {
            selectedEndTime = DateTime(time.dateTime)
            if (entrance == 3) {
                this@HitchAutoTakeOrderDateDialog.tvEndTime.text = HitchDateUtils.formatRelativeDayFull(selectedEndTime.millis)
                // Entrance 3 passes true to formatTimeSpan; the button reads 确定 followed by the
                // span between the two choices.
                this@HitchAutoTakeOrderDateDialog.tvConfirm.text = "确定${HitchDateUtils.formatTimeSpan(selectedStartTime, selectedEndTime, true)}"
            } else {
                this@HitchAutoTakeOrderDateDialog.tvEndTime.text = HitchDateUtils.formatDateTimeWithRelativeDay(selectedEndTime.millis)
                this@HitchAutoTakeOrderDateDialog.tvConfirm.text = "确定${HitchDateUtils.formatTimeSpan(selectedStartTime, selectedEndTime)}"
            }
        }
    }

    /**
     * Writes both labels in the format chosen by entrance; it runs after every start-wheel
     * callback.
     */
    private fun updateStartEndTime() {
        if (entrance == 3) {
            this@HitchAutoTakeOrderDateDialog.tvStartTime?.text = HitchDateUtils.formatRelativeDayFull(selectedStartTime.millis)
            this@HitchAutoTakeOrderDateDialog.tvEndTime?.text = HitchDateUtils.formatRelativeDayFull(selectedEndTime.millis)
        } else {
            this@HitchAutoTakeOrderDateDialog.tvStartTime?.text = HitchDateUtils.formatDateTimeWithRelativeDay(selectedStartTime.millis)
            this@HitchAutoTakeOrderDateDialog.tvEndTime?.text = HitchDateUtils.formatDateTimeWithRelativeDay(selectedEndTime.millis)
        }
    }
}

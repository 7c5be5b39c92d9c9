/*
 * Shows a bottom-sheet picker for an earliest and a latest time, both kept within timeGap hours
 * either side of orderStartTime, or of the current time when that is null. Two wheels share one
 * area: the early row shows startTimeView and the final row shows endTimeView. Which wheel is
 * visible decides the confirm label and what the confirm button does. Moving the start wheel
 * rewrites startTime and pushes endTime to at least one hour later, while the end wheel rewrites
 * only endTime. Confirming while the final row is checked passes both times to callback and
 * dismisses; otherwise it opens the final row first.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.business.hitch.common.ext.isShowing
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.databinding.HitchDialogPassengerPublishDateTimeBinding
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.widget.HMUIToast
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

class HitchAcceptDateTimeRangeDialog : HitchBaseDialog() {
    companion object {
        fun create(): HitchAcceptDateTimeRangeDialog = HitchAcceptDateTimeRangeDialog()
    }

    /**
     * Initial position of the start wheel and the first startTime; when null both fall back to
     * earliestStartTime.
     */
    var selectedTime: DateTime? = null
    var lastTime: DateTime? = null
    /**
     * Centre of the pickable window, read again on every access of earliestTime and latestTime.
     */
    var orderStartTime: DateTime? = null
    var title: String? = null
    var subTitle: String? = null
    /**
     * Receives (startTime, endTime) only from the confirm button, after the final row is checked
     * and the two times differ.
     */
    var callback: ((DateTime, DateTime) -> Unit)? = null
    var onEarlyCallback: (() -> Unit)? = null
    var onFinalCallback: (() -> Unit)? = null
    /**
     * Given 2 when confirm is pressed with the final row checked and 1 otherwise, before the times
     * are checked.
     */
    var statusCallback: ((Int) -> Unit)? = null
    var inCity = true
    // The start wheel is the one the layout shows first; the auto-receive page asks for it so.
    var startFirst = true

    // Hours before and after the order start time that can be picked
    private var timeGap = 8

    override fun getContentViewId(): Int = R.layout.hitch_dialog_passenger_publish_date_time

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    private lateinit var binding: HitchDialogPassengerPublishDateTimeBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the first child of rootView. Binding must be set here before initTimeView and
        // initListeners touch it.
        binding = HitchDialogPassengerPublishDateTimeBinding.bind(rootView.getChildAt(0))
        setCanceledOnTouchOutside(true)
        binding.titleText.text = title
        binding.subTitleText.text = subTitle
        // initTimeView runs first so that startTime and endTime hold picked values before any
        // listener or updateConfirmText reads them.
        initTimeView()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // Integer arithmetic, so a 2400 px screen gives 2400*4/5 = 1920 px of peek height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4/5)
        setBottomSheetTouchCancelable()
    }

    private fun initListeners() {
        binding.closeView.setOnClickListener {
            dismiss()
        }
        updateConfirmText()

        binding.earlyTimeLayout.setOnClickListener {
            onEarlyCallback?.invoke()
            // The start wheel is already showing, so nothing is redrawn; onEarlyCallback has still
            // fired.
            if (isLatestTimeSelected()) {
                return@setOnClickListener
            }

            binding.startTimeView.show()
            binding.endTimeView.hide()
            binding.earlyTimeLabel.isChecked = true
            binding.earlyTimeText.isChecked = true
            binding.finalTimeLabel.isChecked = false
            binding.finalTimeText.isChecked = false
            binding.earlyTimeText.typeface = Typeface.DEFAULT_BOLD
            binding.finalTimeText.typeface = Typeface.DEFAULT
            binding.earlyTimeLabel.typeface = Typeface.DEFAULT_BOLD
            binding.finalTimeLabel.typeface = Typeface.DEFAULT

            updateConfirmText()
            // Re-applies the kept startTime, which also re-clamps endTime and refreshes both
            // texts.
            updateTimeDisplay(HitchDateWheelView.Time(MutableDateTime(startTime)))
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_SELECT_EARLY_TIME)

        }
        binding.finalTimeLayout.setOnClickListener {
            onFinalCallback?.invoke()
            // Returns when the end wheel is already the one showing.
            if (!isLatestTimeSelected()) {
                return@setOnClickListener
            }
            binding.startTimeView.hide()
            binding.endTimeView.show()

            binding.finalTimeLabel.isChecked = true
            binding.finalTimeText.isChecked = true
            binding.earlyTimeLabel.isChecked = false
            binding.earlyTimeText.isChecked = false
            binding.earlyTimeText.typeface = Typeface.DEFAULT
            binding.finalTimeText.typeface = Typeface.DEFAULT_BOLD
            binding.earlyTimeLabel.typeface = Typeface.DEFAULT
            binding.finalTimeLabel.typeface = Typeface.DEFAULT_BOLD

            val wheelView = binding.endTimeView
            wheelView.supportToday = false
            wheelView.startTimeInterval = 0
            // The end wheel runs from the chosen start to latestTime, so no end earlier than the
            // start can be picked; it opens on the current endTime.
            wheelView.setData(startTime, this.latestStartTime, endTime)
            wheelView.updateSelectedTime(endTime)
            wheelView.callback = {
                endTime = DateTime(it.dateTime)
                binding.finalTimeText.text = HitchDateUtils.formatDateTimeWithRelativeDay(it.dateTime.millis)
            }
            updateConfirmText()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_SELECT_FINAL_TIME)
        }
        binding.confirmButton.setOnClickListener {
            // The final views are only checked after the final row was opened, so this branch is
            // the second press.
            if (binding.finalTimeLabel.isChecked && binding.finalTimeText.isChecked) {
                statusCallback?.invoke(2)
                // updateTimeDisplay sets endTime equal to startTime when start plus one hour
                // passes latestTime, and that case ends here.
                if (startTime == endTime) {
                    HMUIToast.toast(it.context, "最晚时间和最早时间一致，请重新选择")
                    return@setOnClickListener
                }
                callback?.invoke(startTime, endTime)
                dismiss()
            } else {
                statusCallback?.invoke(1)
                // A first press on confirm switches to the end wheel instead of submitting.
                binding.finalTimeLayout.performClick()
            }
        }
    }

    private fun updateConfirmText() {
        // The first label shows while the start wheel is up, the second once the end wheel is up.
        binding.confirmButton.text = if (isLatestTimeSelected()) "选择最早时间" else "选择最晚时间"
    }

    private var startTime = DateTime()
    private var endTime = DateTime()

    private fun initTimeView() {
        val earliestTime = this.earliestTime
        val latestTime = this.latestTime
        // The start matches the time the start wheel shows first: selectedTime, or else the
        // earliest time. The end begins one hour later.
        startTime = DateTime(selectedTime ?: earliestStartTime)
        // With a start of 09:00 the end begins at 10:00. It is not checked against latestTime
        // until updateTimeDisplay runs.
        endTime = startTime.plusHours(1)
        binding.startTimeView.apply {
            supportToday = false
            startTimeInterval = 0
            setData(earliestTime, latestTime, selectedTime ?: earliestStartTime)
            callback = { wheelTime: HitchDateWheelView.Time ->
                updateTimeDisplay(wheelTime)
            }
        }

        try {
            binding.startTimeView.setTextStyleCenter(Typeface.DEFAULT_BOLD);
            binding.endTimeView.setTextStyleCenter(Typeface.DEFAULT_BOLD);
        } catch (e: Exception) {

        }
        binding.startTimeView.setTextSizeCenter(17f)
        binding.endTimeView.setTextSizeCenter(17f)
        binding.startTimeView.setLineSpacingMultiplier(2.6f)
        binding.endTimeView.setLineSpacingMultiplier(2.6f)
        binding.startTimeView.setDividerColor(Color.TRANSPARENT)
        binding.endTimeView.setDividerColor(Color.TRANSPARENT)
    }

    /**
     * Keeps endTime only if it is strictly more than one hour after the start. A start of 10:00
     * with an end of 12:00 keeps 12:00, while a start of 11:30 gives 12:30.
     */
    private fun clampEndTime(startTime: DateTime): DateTime {
        return if (startTime.plusHours(1).compareTo(endTime) < 0) {
            endTime
        } else {
            startTime.plusHours(1)
        }
    }

    private fun updateTimeDisplay(it: HitchDateWheelView.Time) {
        this.startTime = DateTime(it.dateTime)
        this.endTime = clampEndTime(this.startTime)
        // With an order at 14:00, latestTime is 22:00. A start of 21:30 clamps the end to 22:30,
        // which is too late, so the end falls back to 21:30.
        if (endTime.millis.compareTo(latestTime.millis) > 0) {
            this.endTime = this.startTime
        }
        binding.finalTimeText.text = HitchDateUtils.formatDateTimeWithRelativeDay(endTime.millis)
        binding.earlyTimeText.text = HitchDateUtils.formatDateTimeWithRelativeDay(it.dateTime.millis)
    }

    private val earliestTime: DateTime
        get() = (this.orderStartTime ?: DateTime()).minusHours(timeGap)

    private val latestTime: DateTime
        get() = (this.orderStartTime ?: DateTime()).plusHours(timeGap)

    private val latestStartTime: DateTime
        get() = this.latestTime

    private val earliestStartTime: DateTime
        get() = this.earliestTime

    private fun isLatestTimeSelected(): Boolean {
        // True while the start wheel is visible and the end wheel hidden. This drives both row
        // guards and the confirm label.
        return binding.startTimeView.isShowing() && !binding.endTimeView.isShowing()
    }
}

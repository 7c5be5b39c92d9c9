/*
 * Lets the user pick an arrival time on a date wheel bounded by a start and an end time, then
 * reports the choice through callbacks. newInstance packs the bounds, an optional preselected time
 * and a style flag into the arguments. onViewCreated reads them back, sets isCancelable to false,
 * disables outside-touch cancel and calls initViews, which wires the wheel and the buttons. Each
 * wheel change stores the chosen time in selectedTime and redraws the subtitle. The callbacks are
 * plain properties set by the caller after creation, not stored in the arguments.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * 选择到达站点的时间
 */
class HitchPaxRemarkArriveDateTimeDialog : HitchBaseDialog() {
    companion object {
        /**
         * Only STYLE_MODIFY shows the cancel button and the modify label; any other value,
         * including a missing one, gets the remark layout.
         */
        const val STYLE_REMARK = 0
        const val STYLE_MODIFY = 1
        const val KEY_START_TIME = "key_start_time"
        const val KEY_END_TIME = "key_end_time"
        const val KEY_CURRENT_TIME = "key_current_time"
        const val KEY_STYLE = "key_style"
        fun newInstance(
                startDateTime: DateTime,
                endDateTime: DateTime,
                time: DateTime?,
                style: Int
        ): HitchPaxRemarkArriveDateTimeDialog {
            return HitchPaxRemarkArriveDateTimeDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_START_TIME, startDateTime)
                    putSerializable(KEY_END_TIME, endDateTime)
                    // time may be null; the safe cast in onViewCreated then gives null, and the
                    // wheel starts at the start time instead.
                    putSerializable(KEY_CURRENT_TIME, time)
                    putInt(KEY_STYLE, style)
                }
            }
        }
    }

    private var startTime: DateTime? = null
    private var endTime: DateTime? = null
    private var currentTime: DateTime? = null
    private var style: Int? = null

    /**
     * 当前选择的时间
     */
    private var selectedTime: MutableDateTime? = null

    /**
     * 保存
     */
    var onConfirm: ((MutableDateTime) -> Unit)? = null

    /**
     * 取消
     */
    var onCancel: (() -> Unit)? = null

    /**
     * 关闭
     */
    var onClose: (() -> Unit)? = null

    override fun getContentViewId() = R.layout.hitch_dialog_pax_remark_arrive_date_time

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = arguments?.getSerializable(KEY_START_TIME) as? DateTime
        endTime = arguments?.getSerializable(KEY_END_TIME) as? DateTime
        currentTime = arguments?.getSerializable(KEY_CURRENT_TIME) as? DateTime
        // The default applies only when the key is absent; with no arguments at all style is null,
        // which also selects the remark layout.
        style = arguments?.getInt(KEY_STYLE, STYLE_REMARK)
        isCancelable = false
        setCanceledOnTouchOutside(false)
        initViews()
    }


    /**
     * Receives the selected time as an epoch-millisecond string and asks
     * HitchDateUtils.formatTimeOfDayLabel for a label. A non-empty label becomes three rich-text
     * parts at 13sp converted to pixels, with the label coloured differently from the grey text
     * around it. An empty label clears the subtitle, and without a context nothing changes.
     */
    private fun renderSubTitle(arriveTime: String) {
        context?.let {
            val rightText = HitchDateUtils.formatTimeOfDayLabel(arriveTime);
            view?.findViewById<TextView>(R.id.tvSubTitle)?.text = if (rightText.isNotEmpty()) {
                val pxSize = DeviceUtil.sp2px(it, 13f);
                RichText.buildRichText(
                        listOf(
                                RichText.Content("需在", "#879099", pxSize),
                                RichText.Content(rightText, "#0098FE", pxSize),
                                RichText.Content("前到达站点", "#879099", pxSize)
                        )
                )

            } else {
                ""
            }

        }
    }

    private fun initViews() {
        context?.also {
            if (style != STYLE_MODIFY) {
                view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.makeGone()
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = it.getString(R.string.hitch_confirm_remark)
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.makeVisible()
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = it.getString(R.string.hitch_confirm_modify)
            }
        }

        // onClose runs before dismiss, so the caller is told before the dialog goes away.
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            onClose?.invoke()
            dismiss()
        }
        val hitchDateWheelView = view?.findViewById<HitchDateWheelView>(R.id.startTimeView)
        hitchDateWheelView?.let { view ->
            try {
                view.supportWeek = false
                view.supportToday = false
                val kittyTypefaceBold = Typeface.DEFAULT_BOLD
                view.setTextStyleCenter(kittyTypefaceBold)
                view.setTextSizeCenter(17f)
                view.setLineSpacingMultiplier(3f)
                view.setDividerColor(Color.TRANSPARENT)
                // Fires on each wheel change, replacing selectedTime and re-rendering the subtitle
                // from its millis.
                view.callback = {
                    selectedTime = it.dateTime
                    selectedTime?.also { timeParam ->
                        renderSubTitle(timeParam.millis.toString())
                    }
                }
                // Local vals let the null check smart-cast the mutable properties.
                val startTime = startTime
                val endTime = endTime
                if (startTime != null && endTime != null) {
                    // With no preselected time, the wheel opens at startTime; with either bound
                    // missing, no data is set.
                    view.setData(startTime, endTime, currentTime ?: startTime)
                }
            } catch (e: Exception) {

            }
        }
        view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.setOnClickListener {

            // If the wheel never reported a time, confirming only dismisses and onConfirm is not
            // called.
            if (selectedTime != null) {
                onConfirm?.invoke(selectedTime!!)
            }
            dismiss()
        }

        // Reachable only in STYLE_MODIFY, since the remark style hides this button.
        view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
    }
}

package com.cytavel.hitch.business.main.passenger.timedialog

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.richtextview.RichTextView
import java.util.Calendar

/**
 * Picks a departure time: a day (today and the next two), an hour and a ten-minute step. A time
 * already past shows the warning and can't be confirmed.
 */
class HitchCommonDateTimeDialog : HitchBaseDialog() {

    companion object {
        private const val DAYS = 3
        private const val MINUTE_STEP = 10

        fun newInstance(config: HitchCommonDateTimeModel) = HitchCommonDateTimeDialog().apply { this.config = config }
    }

    private var config: HitchCommonDateTimeModel? = null
    private var confirmCallback: ((Long) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var confirmed = false

    /** Called with the chosen time in ms when the button is tapped. */
    fun setConfirmCallback(callback: (Long) -> Unit) {
        confirmCallback = callback
    }

    /** Called when the dialog closes without a confirmed time. */
    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_common_date_time_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = config ?: return dismissAllowingStateLoss()
        val style = model.styleModel
        view.findViewById<RichTextView>(R.id.tvTitle).apply {
            setRichText(model.titleInfo)
            visibility = if (style.showTitle) View.VISIBLE else View.GONE
        }
        view.findViewById<RichTextView>(R.id.tvTip).apply {
            setRichText(model.defaultSetTimeTip)
            visibility = if (style.showTip) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.tvAddress).apply {
            text = "${model.startAddr?.shortAddress.orEmpty()} - ${model.endAddr?.shortAddress.orEmpty()}"
            visibility = if (style.showAddress) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.tvButtonSubTitle).apply {
            text = model.buttonSubTitle
            visibility = if (style.showButtonSubTitle && model.buttonSubTitle.isNotEmpty()) View.VISIBLE else View.GONE
        }
        val dayPicker = view.findViewById<NumberPicker>(R.id.npDay)
        val hourPicker = view.findViewById<NumberPicker>(R.id.npHour)
        val minutePicker = view.findViewById<NumberPicker>(R.id.npMinute)
        val dayNames = resources.getStringArray(R.array.hitch_common_date_time_days)
        dayPicker.setRange(dayNames)
        hourPicker.setRange(Array(24) { "${it}点" })
        minutePicker.setRange(Array(60 / MINUTE_STEP) { "${it * MINUTE_STEP}分" })

        // The picker opens on the planned time when it lies in the offered days, else on now.
        val initial = Calendar.getInstance().apply {
            if (model.planStartTimeStart > 0) timeInMillis = model.planStartTimeStart
            val rest = get(Calendar.MINUTE) % MINUTE_STEP
            if (rest != 0 || get(Calendar.SECOND) > 0 || get(Calendar.MILLISECOND) > 0) add(Calendar.MINUTE, MINUTE_STEP - rest)
        }
        val dayIndex = (dayOf(initial) - dayOf(Calendar.getInstance())).toInt()
        if (dayIndex in 0 until DAYS) {
            dayPicker.value = dayIndex
            hourPicker.value = initial.get(Calendar.HOUR_OF_DAY)
            minutePicker.value = initial.get(Calendar.MINUTE) / MINUTE_STEP
        }

        val warning = view.findViewById<TextView>(R.id.tvWarning).apply { text = model.warningText }
        val button = view.findViewById<TextView>(R.id.tvButton).apply { text = model.bottomBtnTitle }
        fun selectedTime() = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, dayPicker.value)
            set(Calendar.HOUR_OF_DAY, hourPicker.value)
            set(Calendar.MINUTE, minutePicker.value * MINUTE_STEP)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        fun refresh() {
            val past = selectedTime() < System.currentTimeMillis()
            warning.visibility = if (past && model.styleModel.showWarning) View.VISIBLE else View.GONE
            button.isEnabled = !past
        }
        listOf(dayPicker, hourPicker, minutePicker).forEach { it.setOnValueChangedListener { _, _, _ -> refresh() } }
        refresh()
        button.setOnClickListener {
            confirmed = true
            confirmCallback?.invoke(selectedTime())
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        if (!confirmed) dismissCallback?.invoke()
        super.onDestroyView()
    }

    private fun dayOf(calendar: Calendar): Long =
        (calendar.timeInMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (24 * 3600 * 1000L)

    private fun NumberPicker.setRange(labels: Array<String>) {
        minValue = 0
        maxValue = labels.size - 1
        displayedValues = labels
        wrapSelectorWheel = false
    }
}

/*
 * A bottom-sheet dialog that lets the user pick an hour (0 to 23) and a minute in 5-minute steps
 * on two wheels, and reports the result through the public callback properties. Callers build it
 * with newInstance so the arguments carry the starting time and scene; onViewCreated reads them,
 * styles the wheels and sets their adapters, binds the buttons, positions the wheels, then sets
 * the confirm button state. After that, the wheel listeners keep hourIndex/minuteIndex and
 * selectedHour/selectedMinute in step. Confirm is disabled while the picked time falls inside a
 * forbidden window read from the cached main config.
 */
package com.cytavel.hitch.utils

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.widget.date.adapter.WheelArrayAdapter
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.wheelview.view.HitchWheelView

/**
 * @describe 封装时间控件
 */
class HitchSimplePickerTimeDialog : HitchBaseDialog() {

    /**
     * Receives "hour:minute" when the confirm button is tapped, or the literal "不设置" when the
     * cancel button is tapped.
     */
    var onTimeSelected: ((String) -> Unit)? = null

    var onUnset: (() -> Unit)? = null

    /**
     * Fired by the confirm button right after onTimeSelected, not by the cancel button.
     */
    var onCancel: (() -> Unit)? = null

    var onClose: (() -> Unit)? = null
    /**
     * Position on the minute wheel, 0 to 11; read by updateButtonState together with hourIndex.
     */
    private var minuteIndex = 0
    private val hourOptions = ArrayList((0..23).toList())
    /**
     * Twelve values where index i holds 5 * i, so the wheel position maps straight to the minute.
     */
    private val minuteOptions = ArrayList<Int>(mutableListOf(0,5,10,15,20,25,30,35,40,45,50,55))
    /**
     * Replaced from the arguments in onViewCreated, where "8:00" is used only if the key is
     * absent.
     */
    private var lastSelectTime: String = "8:00"
    private val hourAdapter by lazy {
        WheelArrayAdapter(hourOptions.map { "${it}点" })
    }

    private val minuteAdapter by lazy {
        // Pads 0 and 5 so the labels read "00分" and "05分"; applyInitialTime matches stored minutes
        // against these labels, so a stored minute must be two digits, e.g. "05".
        WheelArrayAdapter(minuteOptions.map { "${if (it == 0 || it == 5) "0" else ""}${it}分" })
    }
    /**
     * Joined with selectedMinute on confirm; the hour is never zero-padded, e.g. "8:05".
     */
    private var selectedHour: String = "8"
    private var selectedMinute: String = "00"
    private var scene = 1
    companion object {
        private const val lastSelectTimeKey = "key_last_select_time"
        private const val sceneKey = "key_scene"
        fun newInstance(lastSelectTime: String = "",scene: Int): HitchSimplePickerTimeDialog {
            return HitchSimplePickerTimeDialog().apply {
                val args = Bundle()
                args.putString(lastSelectTimeKey, lastSelectTime)
                args.putInt(sceneKey, scene)
                arguments = args
            }
        }
    }

    /**
     * Because hourOptions is 0..23, the wheel index equals the hour itself.
     */
    private var hourIndex = 8

    private val mainConfig by lazy {
        // This is lazy because activity is only available once the fragment is attached. It is
        // first read when the button state is updated.
        MainConfigMgr.getCachedMainConfig(requireActivity())
    }
    private val forbidStartHour by lazy {
        // Falls back to hour 1 when the config or its field is missing.
        mainConfig?.receiveOrderConfig?.getForbidReceiveStartHour?.toInt() ?:1
    }

    /**
     * Adds one so updateButtonState can treat the end as exclusive; the fallback is 3 + 1 = 4.
     */
    private val forbidEndHour by lazy {
        (mainConfig?.receiveOrderConfig?.getForbidReceiveEndHour?.toInt() ?:3) + 1
    }
    private fun updateButtonState() {
        // Blocks start <= hour < end, plus the end hour at exactly minute 0. With defaults 1 and
        // 4: 1:00 through 3:55 and 4:00 are blocked, while 0:55 and 4:05 are allowed.
        if ((forbidStartHour <= hourIndex && hourIndex < forbidEndHour) || (hourIndex == forbidEndHour && minuteIndex == 0)) {
            view?.findViewById<TextView>(R.id.subTitle)?.run { makeVisible(this) }
            view?.findViewById<TextView>(R.id.tvButton)
                ?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
            view?.findViewById<TextView>(R.id.tvButton)?.isEnabled = false
        } else {
            view?.findViewById<TextView>(R.id.subTitle)?.run { makeInvisible(this) }
            view?.findViewById<TextView>(R.id.tvButton)
                ?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_007cf0_00c4fa)
            view?.findViewById<TextView>(R.id.tvButton)?.isEnabled = true
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_simple_picker_time_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Without arguments (no newInstance), the field defaults stay: 8:00 and scene 1.
        arguments?.run {
            lastSelectTime = getString(lastSelectTimeKey, "8:00")
            scene = getInt(sceneKey,1)
        }
        // Adapters must be set before applyInitialTime calls setCurrentItem. The listeners are
        // registered only after it, so applyInitialTime writes the indexes and selected strings
        // itself, and updateButtonState runs once those indexes are set.
        setupWheelViews()

        bindClickListeners()
        applyInitialTime()
        updateButtonState()

        getView()?.findViewById<HitchWheelView>(R.id.hourView)
            ?.setOnItemSelectedListener { index ->
                hourIndex = index
                updateButtonState()
                selectedHour = hourOptions[index].toString()
            }
        getView()?.findViewById<HitchWheelView>(R.id.minuteView)
            ?.setOnItemSelectedListener { index ->
                minuteIndex = index
                updateButtonState()
                // Indexes 0 and 1 hold 0 and 5, giving "00" and "05"; index 2 gives "10".
                selectedMinute = if (index <= 1) "0${minuteOptions[index]}" else minuteOptions[index].toString()
            }
    }

    /**
     * 根据上次选择时间初始化滚轮
     */
    private fun applyInitialTime() {
        // "不设置" is the value the cancel button reports, so passing it back in starts at the scene
        // default.
        if (lastSelectTime.isNotEmpty() && lastSelectTime != "不设置") {
            val parts = lastSelectTime.split(":")
            // For example, "9:30" splits into hour "9" and minute "30".
            val hour = if (parts.isNotEmpty()) parts[0] else if (scene == 2) "18" else "8"
            val minute = if (parts.size >= 2) parts[1] else "00"

            selectedHour = hour
            selectedMinute = minute

            // Only an exact label match moves the wheel and the index. For "09:30", no "09点" label
            // exists, so hourIndex keeps its previous value while selectedHour still becomes "09".
            hourAdapter.items.forEachIndexed { i, str ->
                if (str == "${hour}点") {
                    hourIndex = i
                    view?.findViewById<HitchWheelView>(R.id.hourView)?.run {
                        setCurrentItem(i)
                        onItemSelected()
                    }
                }
            }
            minuteAdapter.items.forEachIndexed { i, str ->
                if (str == "${minute}分") {
                    minuteIndex = i
                    view?.findViewById<HitchWheelView>(R.id.minuteView)?.run {
                        setCurrentItem(i)
                        onItemSelected()
                    }
                }
            }
        } else {
            // Scene 2 starts at 18:00 and any other scene at 8:00; h doubles as the wheel index
            // since index equals hour.
            val h = if (scene == 2) 18 else 8
            hourIndex = h
            minuteIndex = 0
            view?.findViewById<HitchWheelView>(R.id.hourView)?.run {
                setCurrentItem(h)
                onItemSelected()
            }
            selectedHour = if (scene == 2) "18" else "8"
            selectedMinute = "00"
            view?.findViewById<HitchWheelView>(R.id.minuteView)?.run {
                setCurrentItem(0)
                onItemSelected()
            }
        }
    }

    private fun setupWheelViews() {
        view?.findViewById<HitchWheelView>(R.id.hourView)?.run {
            setTextSize(16f)
        }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run {
            setTextSize(16f)
        }

        view?.findViewById<HitchWheelView>(R.id.hourView)?.run { setLineSpacingMultiplier(2.6f) }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run { setLineSpacingMultiplier(2.6f) }
        view?.findViewById<HitchWheelView>(R.id.hourView)?.run { setCyclic(false) }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run { setCyclic(false) }
        view?.findViewById<HitchWheelView>(R.id.hourView)?.run { setDividerColor(Color.TRANSPARENT) }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run { setDividerColor(Color.TRANSPARENT) }
        view?.findViewById<HitchWheelView>(R.id.hourView)?.run { setItemsVisibleCount(5) }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run { setItemsVisibleCount(5) }
        context?.let { ctx ->
            view?.findViewById<HitchWheelView>(R.id.hourView)
                ?.run { setTextColorCenter(ContextCompat.getColor(ctx, R.color.hitch_color_333333)) }
            view?.findViewById<HitchWheelView>(R.id.minuteView)
                ?.run { setTextColorCenter(ContextCompat.getColor(ctx, R.color.hitch_color_333333)) }
        }
        // Exceptions from the bold centre style are swallowed, so the size and adapter setup below
        // still run.
        try {
            view?.findViewById<HitchWheelView>(R.id.hourView)
                ?.run { setTextStyleCenter(Typeface.DEFAULT_BOLD) }
            view?.findViewById<HitchWheelView>(R.id.minuteView)
                ?.run { setTextStyleCenter(Typeface.DEFAULT_BOLD) }
        } catch (_: Exception) {
        }
        view?.findViewById<HitchWheelView>(R.id.hourView)?.run { setCenterTextSize(20f) }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run { setCenterTextSize(20f) }
        // The adapters are attached last, after all styling is applied.
        view?.findViewById<HitchWheelView>(R.id.hourView)?.run { setAdapter(hourAdapter) }
        view?.findViewById<HitchWheelView>(R.id.minuteView)?.run { setAdapter(minuteAdapter) }
    }

    private fun bindClickListeners() {
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            // For example, hour 8 with minute index 1 yields "8:05".
            val selectedTime = "${selectedHour}:${selectedMinute}"
            onTimeSelected?.invoke(selectedTime)
            onCancel?.invoke()
            dismiss()
        }
        // Reports "不设置" through onTimeSelected, then calls onUnset.
        view?.findViewById<TextView>(R.id.tvCancelButton)?.setOnClickListener {
            onTimeSelected?.invoke("不设置")
            onUnset?.invoke()
            dismiss()
        }
        // Only onClose fires here; no time is reported before dismissing.
        view?.findViewById<ImageView>(R.id.icClose)?.setOnClickListener {
            onClose?.invoke()
            dismiss()
        }
    }
}

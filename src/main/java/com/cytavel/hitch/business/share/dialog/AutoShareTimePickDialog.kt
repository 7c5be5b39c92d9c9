/*
 * Lets the user pick an auto-share time window on three wheels: the start hours plus a full-day
 * entry, a fixed "到" separator, and the end hours plus "24:00". The initial times come from the
 * fragment arguments set by newInstance. The wheel listeners overwrite the startTime and endTime
 * fields, and confirming passes them to the callback before dismissing. A start of "全天开启", or a
 * start equal to the end, is reported as "00:00" to "24:00".
 */
package com.cytavel.hitch.business.share.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 自动分享选择时间
 */
class AutoShareTimePickDialog : HitchBaseDialog() {

    /**
     * Receives the chosen start and end times on confirm. While it is null, confirming only
     * dismisses the dialog.
     */
    private var callback: ((startTime: String, endTime: String) -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_auto_share_pick_time
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet() = true

    fun setCallback(callback: ((startTime: String, endTime: String) -> Unit)?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When an argument is missing, both ends fall back to "00:00". If the wheels are not
        // moved, confirm then reports a full-day range.
        this.startTime = arguments?.getString(START_TIME) ?: "00:00"
        this.endTime = arguments?.getString(END_TIME) ?: "00:00"
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val startWheel = view.findViewById<WheelView>(R.id.startWheel)
        val middleWheel = view.findViewById<WheelView>(R.id.middleWheel)
        val endWheel = view.findViewById<WheelView>(R.id.endWheel)
        val tvAdd = view.findViewById<TextView>(R.id.tvAdd)
        val ivClose = view.findViewById<IconFontTextView>(R.id.ivClose)

        val startItems = arrayListOf<String>()
        requireActivity().resources.getStringArray(R.array.hitch_auto_share_hour).forEach {
            startItems.add(it)
        }
        // Appended after the hour items so it is always the last start entry, because
        // onStartItemSelected detects it by that position.
        startItems.add("全天开启")

        val middleItems = arrayListOf<String>()
        middleItems.add("到")

        val endItems = arrayListOf<String>()
        requireActivity().resources.getStringArray(R.array.hitch_auto_share_hour).forEach {
            endItems.add(it)
        }
        endItems.add("24:00")

        // The stored strings are matched against the wheel items to pick the initial positions, so
        // they must use the same text as the hour array or "24:00".
        val startIndex = startItems.indexOf(this.startTime)
        val endIndex = endItems.indexOf(this.endTime)

        startWheel.setTextSize(17f)
        middleWheel.setTextSize(17f)
        endWheel.setTextSize(17f)

        startWheel.setLineSpacingMultiplier(2.2f)
        middleWheel.setLineSpacingMultiplier(2.2f)
        endWheel.setLineSpacingMultiplier(2.2f)

        startWheel.setCyclic(false)
        middleWheel.setCyclic(false)
        endWheel.setCyclic(false)

        startWheel.setAdapter(HitchArrayWheelAdapter(startItems))
        middleWheel.setAdapter(HitchArrayWheelAdapter(middleItems))
        endWheel.setAdapter(HitchArrayWheelAdapter(endItems))

        startWheel.currentItem = startIndex
        endWheel.currentItem = endIndex

        // Selections write straight into the fields. A wheel the user never moves keeps the value
        // taken from the arguments.
        startWheel.setOnItemSelectedListener { index -> onStartItemSelected(middleWheel, startItems, endWheel, index) }

        endWheel.setOnItemSelectedListener { index -> onEndItemSelected(endItems, index) }

        initClickListener(tvAdd, ivClose)
    }

    fun initClickListener(tvAdd: TextView, ivClose: IconFontTextView) {
        tvAdd.setOnClickListener { onConfirmClick(it) }

        ivClose.setOnClickListener { onCloseClick(it) }
    }

    /**
     * 开始时间
     */
    private var startTime: String = ""

    /**
     * 结束时间
     */
    private var endTime: String = ""

    private fun onStartItemSelected(middleWheel: WheelView?, startItems: ArrayList<String>, endWheel: WheelView, index: Int) {
        middleWheel?.apply {
            // 选中最后一项（全天开启）时隐藏“到”和结束时间
            if (index == startItems.size - 1) {
                hide(this)
                hide(endWheel)
            } else {
                show(this)
                show(endWheel)
            }
        }
        // The start time is recorded even when middleWheel is null; in that case only the
        // visibility change is skipped.
        this@AutoShareTimePickDialog.startTime = startItems[index]
    }

    private fun onEndItemSelected(endItems: ArrayList<String>, index: Int) {
        this@AutoShareTimePickDialog.endTime = endItems[index]
    }

    /**
     * 取消
     */
    private fun onCloseClick(view: View) {
        super.dismiss()
    }

    /**
     * 确定
     */
    private fun onConfirmClick(view: View) {
        // 全天开启或起止时间相同时按全天处理
        if (this.startTime == "全天开启" || this.startTime == this.endTime) {
            // For example, a start of "08:00" with an end of "08:00" becomes "00:00" to "24:00".
            // So does "全天开启" with any end value.
            this.callback?.invoke("00:00", "24:00")
        } else {
            this.callback?.invoke(this.startTime, this.endTime)
        }
        // The dialog is dismissed after the callback runs, whether or not a callback was set.
        super.dismiss()
    }

    companion object {
        private const val START_TIME = "start_time"
        private const val END_TIME = "end_time"

        /**
         * Both times go into the arguments so that onCreate can read them. The callback is not
         * part of the arguments and has to be set separately through setCallback.
         */
        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog {
            val dialog = AutoShareTimePickDialog()
            val args = Bundle()
            args.putString(START_TIME, startTime)
            args.putString(END_TIME, endTime)
            dialog.arguments = args
            return dialog
        }
    }
}

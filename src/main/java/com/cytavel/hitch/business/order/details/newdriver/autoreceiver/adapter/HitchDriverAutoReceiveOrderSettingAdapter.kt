/*
 * Feeds a RecyclerView of auto-receive setting rows from a list of HitchARState values, picking
 * one of four row layouts by the state's subtype: slider, flow chips, switch and time chips. The
 * host pushes a list through setStates, and binding copies each state's fields into the row's
 * views. Binding also installs listeners that report user input back through the four public
 * callback properties, tagged with the state's rowId. Flow and time rows each host a nested
 * wrapping RecyclerView whose chips are updated through DiffUtil. The adapter never edits the
 * state objects, so a user change shows up only after the host pushes new states and notifies the
 * adapter.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowItemState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARSliderState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARSwitchState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARTimeState
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * The context is used to inflate rows, build the nested layout managers and adapters, and load the
 * slider's percent typeface.
 */
class HitchDriverAutoReceiveOrderSettingAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fires once per finished drag, not on every progress tick, with the absolute value (seek
     * progress plus minValue).
     */
    var sliderListener: ((rowId: Int, value: Int) -> Unit)? = null
    /**
     * Gets the flow row's rowId and the tapped chip; the chip's position inside the row is
     * dropped.
     */
    var flowItemListener: ((rowId: Int, item: HitchARFlowItemState) -> Unit)? = null
    /**
     * Like flowItemListener, but it also passes the tapped chip's position within the time row.
     */
    var timeItemListener: ((pos: Int, rowId: Int, item: HitchARFlowItemState) -> Unit)? = null
    var switchListener: ((rowId: Int, isChecked: Boolean) -> Unit)? = null

    /**
     * Stays null until the first setStates call; every reader falls back to an empty list or a
     * count of 0.
     */
    private var states: List<HitchARState>? = null

    val statesOrEmpty get() = states.orEmpty()

    /**
     * Only swaps the reference, with no notify call, so the caller must notify the adapter before
     * the list redraws.
     */
    fun setStates(list: List<HitchARState>) {
        states = list
    }

    override fun getItemCount() = states?.size ?: 0

    /**
     * These codes must match the branches in onCreateViewHolder; a null or unknown state gets 0,
     * which is an empty placeholder row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (states?.getOrNull(position)) {
            is HitchARSliderState -> 1
            is HitchARFlowState -> 2
            is HitchARSwitchState -> 3
            is HitchARTimeState -> 4
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val state = states?.getOrNull(position)
        // The state is cast with as?, so a state whose type doesn't fit the holder leaves the
        // recycled views as they were.
        when (holder) {
            is HitchAutoReceivePhoneNoticeViewHolder -> {
                (state as? HitchARSwitchState)?.run {
                    holder.titleView?.setRichText(title)
                    // Detaching first keeps the programmatic isChecked below from firing the old
                    // listener, which would report a switch change the user never made.
                    holder.phoneNoticeSwitch?.setOnCheckedChangeListener(null)
                    holder.phoneNoticeSwitch?.isChecked = on
                    holder.phoneNoticeSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                        notifySwitchChanged(this, buttonView, isChecked)
                    }
                }
            }
            is HitchAutoReceiveFlowViewHolder -> {
                (state as? HitchARFlowState)?.run {
                    holder.titleView?.setRichText(prefixTitle)
                    val subTitle = subTitle
                    // The subtitle is hidden when it has no rich-text parts, so a recycled holder
                    // doesn't keep showing the previous row's subtitle.
                    if (subTitle.richTextDetailList.isNotEmpty()) {
                        holder.subTitleView?.setRichText(subTitle)
                        holder.subTitleView?.visibility = View.VISIBLE
                    } else {
                        holder.subTitleView?.visibility = View.GONE
                    }
                    holder.setFlowItems(flowItems)
                    // This is reassigned on every bind, and the holder's click lambda reads it at
                    // click time, so taps always carry the rowId of the row bound now.
                    holder.flowItemListener = { _, item ->
                        flowItemListener?.invoke(rowId, item)
                    }
                }
            }
            is HitchAutoReceiveTimeViewHolder -> {
                (state as? HitchARTimeState)?.run {
                    holder.titleView?.setRichText(prefixTitle)
                    val sTitle = subTitle
                    if (sTitle.richTextDetailList.isNotEmpty()) {
                        holder.subTitleView?.setRichText(sTitle)
                        holder.subTitleView?.visibility = View.VISIBLE
                    } else {
                        holder.subTitleView?.visibility = View.GONE
                    }
                    holder.suffixTitleView?.text = suffixTitle
                    holder.setFlowItems(flowItems)
                    // Unlike the flow row, this keeps the chip position and forwards it along with
                    // rowId.
                    holder.timeItemListener = { pos, item ->
                        timeItemListener?.invoke(pos, rowId, item)
                    }
                }
            }
            is HitchAutoReceiveSliderViewHolder -> {
                (state as? HitchARSliderState)?.run {

                    holder.prefixTitleView?.setRichText(prefixTitle)
                    // A percent row shows its big number in the helper's typeface at 18sp; any
                    // other row uses default bold at 16sp.
                    if (suffixTitle.contains("%")) {//含 % 时 顶部的大数字 用特殊字体
                        holder.suffixTitleView?.typeface = TypefacesTools.getDefaultTypeface(context)
                        holder.suffixTitleView?.setTextSize(18f)
                    } else {
                        holder.suffixTitleView?.typeface = Typeface.DEFAULT_BOLD
                        holder.suffixTitleView?.setTextSize(16f)
                    }
                    holder.suffixTitleView?.text = if (suffixTitle.contains("%")) {//百分比 显示大数字
                        "$currentValue%"
                    } else {
                        // With flag set, one extra step past maxValue stands for no limit. For
                        // example, maxValue 50 and currentValue 55 show the unlimited text instead
                        // of 55.
                        if (flag && currentValue > maxValue) {//超过最大值时 显示不限
                            "不限"
                        } else {
                            "$currentValue"
                        }
                    }

                    holder.suffixUnitView?.let {
                        // When suffixTitle starts with "%", the number already carries the percent
                        // sign, so the unit is the rest of the suffix. At exactly 100 the unit is
                        // empty. For example, with suffixTitle "%x", 80 shows "80%" plus "x",
                        // while 100 shows "100%" and nothing.
                        it.text = if (suffixTitle.startsWith("%")) {
                            if (currentValue != 100) {
                                suffixTitle.substring(1)
                            } else {
                                ""
                            }
                        } else {
                            if (flag && currentValue > maxValue) {//超过最大值时 不显示单位
                                ""
                            } else {
                                suffixTitle
                            }
                        }
                    }
                    // Detaching first keeps the max and progress writes below from running the
                    // listener left over from an earlier bind, which holds that bind's state.
                    holder.seekBar?.setOnSeekBarChangeListener(null)
                    holder.seekBar?.let {
                        // Progress runs from 0, so the range is shifted by minValue, and flag adds
                        // one extra step for the unlimited position. For example, min 10, max 50,
                        // step 5 and flag true give max 45, so progress 45 maps to value 55, which
                        // is past maxValue.
                        it.max = maxValue - minValue + if (flag) { minStepValue } else { 0 }
                        it.progress = currentValue - minValue
                    }
                    holder.leftTipView?.setRichText(bottomLeftTitle)
                    holder.rightTipView?.setRichText(bottomRightTitle)
                    holder.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                        // Each bind creates a new listener and so a new DoubleTapCheck; the check
                        // is not shared across rows or binds.
                        private val doubleTapCheck = DoubleTapCheck()

                        // This repeats the bind-time text rules on the live value so the label
                        // follows the finger, but it never calls sliderListener.
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            val value = progress + minValue
                            holder.suffixTitleView?.let {
                                it.text = if (suffixTitle.contains("%")) {//百分比 显示大数字
                                    "$value%"
                                } else {
                                    if (flag && value > maxValue) {//超过最大值时 显示不限
                                        "不限"
                                    } else {
                                        "$value"
                                    }
                                }
                            }
                            holder.suffixUnitView?.let {
                                it.text = if (suffixTitle.startsWith("%")) {
                                    if (value != 100) {
                                        suffixTitle.substring(1)
                                    } else {
                                        ""
                                    }
                                } else {
                                    if (flag && value > maxValue) {//超过最大值时 不显示单位
                                        ""
                                    } else {
                                        suffixTitle
                                    }
                                }
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            // A stop is dropped whenever DoubleTapCheck reports the touch as a
                            // double tap, so no value goes out for it.
                            if (!doubleTapCheck.isNotDoubleTap()) {
                                return
                            }
                            // If seekBar is null, progress counts as 0 and the reported value is
                            // minValue.
                            sliderListener?.invoke(rowId, (seekBar?.progress ?: 0) + minValue)
                        }
                    })
                }

            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HitchAutoReceiveSliderViewHolder(LayoutInflater.from(context).inflate(R.layout.hitch_layout_auto_receive_seek_item, parent, false))
            2 -> HitchAutoReceiveFlowViewHolder(LayoutInflater.from(context).inflate(R.layout.hitch_layout_auto_receive_flow_item, parent, false))
            3 -> HitchAutoReceivePhoneNoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.hitch_layout_auto_receive_phone_notice_item, parent, false))
            // The time row reuses the flow row's layout and reads an extra suffixTitle view from
            // it; findViewById returns null if that id is absent.
            4 -> HitchAutoReceiveTimeViewHolder(LayoutInflater.from(context).inflate(R.layout.hitch_layout_auto_receive_flow_item, parent, false))
            else -> object : RecyclerView.ViewHolder(View(context)) {}
        }
    }

    /**
     * Each view lookup may be null, and every bind call on these fields goes through ?., so a
     * missing view is skipped.
     */
    inner class HitchAutoReceiveSliderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var prefixTitleView: RichTextView? = rootView.findViewById(R.id.prefixTitle)
        var suffixTitleView: TextView? = rootView.findViewById(R.id.suffixTitle)
        var suffixUnitView: TextView? = rootView.findViewById(R.id.suffixTitleUnit)
        var seekBar: SeekBar? = rootView.findViewById(R.id.seekBar)
        var leftTipView: RichTextView? = rootView.findViewById(R.id.leftTip)
        var rightTipView: RichTextView? = rootView.findViewById(R.id.rightTip)
    }

    inner class HitchAutoReceiveFlowViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var titleView: RichTextView? = rootView.findViewById(R.id.title)
        var subTitleView: RichTextView? = rootView.findViewById(R.id.subTitle)
        var flowRecyclerView: RecyclerView? = rootView.findViewById(R.id.rcCheckContent)
        var flowItemListener: ((pos: Int, item: HitchARFlowItemState) -> Unit)? = null


        private var flowAdapter: HitchDriverAutoReceiveFlowItemAdapter? = null

        /**
         * As an inner class, the holder uses the outer adapter's context. The nested list lays
         * chips left to right and wraps them onto new lines.
         */
        init {
            val fr = FlexboxLayoutManager(context)
            fr.run {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            flowRecyclerView?.layoutManager = fr
            // Removing the item animator means DiffUtil updates apply without change animations.
            flowRecyclerView?.itemAnimator = null
            flowAdapter = HitchDriverAutoReceiveFlowItemAdapter(context)
            flowRecyclerView?.adapter = flowAdapter
            // The click lambda is set once per holder and reads flowItemListener at click time, so
            // each new bind's listener takes effect.
            flowAdapter?.setOnItemClickListener { pos, item ->
                flowItemListener?.invoke(pos, item)
            }
        }

        /**
         * The old list is read before setItems replaces it. The diff is dispatched only after the
         * new items are in place, so the notified positions match the adapter's current data.
         */
        fun setFlowItems(items: List<HitchARFlowItemState>) {
            flowAdapter?.let {
                val oldItems = it.getItems()
                val diffResult = DiffUtil.calculateDiff(HitchDriverAROFlowItemDiffCallback(items, oldItems))
                it.setItems(items)
                diffResult.dispatchUpdatesTo(it)
            }
        }
    }

    /**
     * This is built the same way as the flow holder, but clicks go to timeItemListener, and the
     * row also has a plain suffix text view.
     */
    inner class HitchAutoReceiveTimeViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var titleView: RichTextView? = rootView.findViewById(R.id.title)
        var suffixTitleView: TextView? = rootView.findViewById(R.id.suffixTitle)
        var subTitleView: RichTextView? = rootView.findViewById(R.id.subTitle)
        var flowRecyclerView: RecyclerView? = rootView.findViewById(R.id.rcCheckContent)
        var timeItemListener: ((pos: Int, item: HitchARFlowItemState) -> Unit)? = null


        private var flowAdapter: HitchDriverAutoReceiveFlowItemAdapter? = null

        init {
            val fr = FlexboxLayoutManager(context)
            fr.run {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            flowRecyclerView?.layoutManager = fr
            flowRecyclerView?.itemAnimator = null
            flowAdapter = HitchDriverAutoReceiveFlowItemAdapter(context)
            flowRecyclerView?.adapter = flowAdapter
            // The lambda reads timeItemListener at click time, so each new bind's listener takes
            // effect.
            flowAdapter?.setOnItemClickListener { pos, item ->
                timeItemListener?.invoke(pos, item)
            }
        }

        /**
         * Same order as the flow holder: read the old items, compute the diff, store the new
         * items, then dispatch.
         */
        fun setFlowItems(items: List<HitchARFlowItemState>) {
            flowAdapter?.let {
                val oldItems = it.getItems()
                val diffResult = DiffUtil.calculateDiff(HitchDriverAROFlowItemDiffCallback(items, oldItems))
                it.setItems(items)
                diffResult.dispatchUpdatesTo(it)
            }
        }
    }

    inner class HitchAutoReceivePhoneNoticeViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var titleView: RichTextView? = rootView.findViewById(R.id.title)
        var phoneNoticeSwitch: SwitchButton? = rootView.findViewById(R.id.swPhoneNotice)
    }

    /**
     * Reports the switch's new checked state with the state's rowId; nothing happens while
     * switchListener is null.
     */
    private fun notifySwitchChanged(state: HitchARSwitchState, buttonView: CompoundButton?, isChecked: Boolean) {
        switchListener?.invoke(state.rowId, isChecked)
    }
}

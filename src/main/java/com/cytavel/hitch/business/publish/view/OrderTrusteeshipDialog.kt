package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.view.HitchOrderTrusteeshipCheckBox
import com.cytavel.hitch.business.main.view.HitchOrderTrusteeshipSeekBarView
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfigType
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import org.joda.time.DateTime

/**
 * 订单托管设置弹框
 * Shows the conditions that an [OrderTrusteeshipDetailConfig] lists (way degree, pick-up and drop-off distance as
 * seek bars; accept time, pool type and highway fee as options built from each condition's buttons) and, on
 * confirm, hands the chosen ones to the [OnConfirmClickListener] as an [OrderTrusteeshipCondition]
 * (OrderTrusteeshipDialogConfirmAction builds it).
 * entrance 1 = the publish page, 2 = the match list. A config of type 1 holds the user's own open trusteeship,
 * so there the button modifies or stops it.
 */
class OrderTrusteeshipDialog : HitchBaseDialog() {

    internal var onConfirmClickListener: OnConfirmClickListener? = null

    internal var entrance = 0

    internal var orderTrusteeshipDetailConfig: OrderTrusteeshipDetailConfig? = null

    @set:JvmName("assignUbtParams")
    var ubtParams: Map<String, String?> = emptyMap()

    /** 接单时间前后范围（分钟）, the value of the chosen accept-time button */
    internal var selectAcceptTime: Int? = null

    /** The driver's start time less and plus [selectAcceptTime]; null while no accept time is chosen */
    internal var driverStartTime: DateTime? = null
    internal var driverEndTime: DateTime? = null

    /** Values of the checked pool-type buttons */
    internal var choiceSeatType: MutableList<Int>? = null

    /** Value of the chosen highway-fee button: 0 refuse, 1 accept */
    internal var rgHighCharge: Int? = null

    private var driverTime: DateTime? = null

    /** Conditions (by subType) whose value differs from the one the dialog opened with */
    private val modified = HashMap<Int, Boolean>()

    override fun getContentViewId(): Int = R.layout.hitch_dialog_order_trusteeship

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entrance = it.getInt(KEY_ENTRANCE)
            orderTrusteeshipDetailConfig = it.getSerializable(KEY_CONFIG) as? OrderTrusteeshipDetailConfig
            if (it.containsKey(KEY_DRIVER_TIME)) driverTime = DateTime(it.getLong(KEY_DRIVER_TIME))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = orderTrusteeshipDetailConfig
        view.findViewById<TextView>(R.id.tvTitle).text = config?.title ?: ""
        view.findViewById<TextView>(R.id.tvSubTitle).text = config?.subTitle ?: ""
        config?.list?.forEachIndexed { index, item -> initCondition(view, item, index) }
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.flConfirm).setOnClickListener {
            runNoQuickClick(CONFIRM_CLICK_DELAY) { OrderTrusteeshipDialogConfirmAction(this).invoke() }
        }
        setConfirmBtnText()
    }

    private fun initCondition(view: View, item: OrderTrusteeshipDetailConfigType, index: Int) {
        val subType = item.subType ?: return
        when (subType) {
            OrderTrusteeshipDetailConfigType.TYPE_HITCH_RATE ->
                initSeekBar(view, R.id.seekBarToHitchRate, HitchOrderTrusteeshipSeekBarView.WAY_DEGREE, item, index)
            OrderTrusteeshipDetailConfigType.TYPE_START_DISTANCE ->
                initSeekBar(view, R.id.seekBarToStartPoint, HitchOrderTrusteeshipSeekBarView.DISTANCE_START_POINT, item, index)
            OrderTrusteeshipDetailConfigType.TYPE_END_DISTANCE ->
                initSeekBar(view, R.id.seekBarToEndPoint, HitchOrderTrusteeshipSeekBarView.DISTANCE_END_POINT, item, index)
            OrderTrusteeshipDetailConfigType.TYPE_POOL_TYPE -> initPoolType(view, item)
            OrderTrusteeshipDetailConfigType.TYPE_ACCEPT_TIME, OrderTrusteeshipDetailConfigType.TYPE_HIGH_WAY_FEE ->
                initSingleChoice(view, item)
        }
    }

    private fun initSeekBar(view: View, id: Int, type: Int, item: OrderTrusteeshipDetailConfigType, index: Int) {
        val seekBar = view.findViewById<HitchOrderTrusteeshipSeekBarView>(id)
        seekBar.makeVisible()
        val min = item.min ?: 0
        seekBar.initAttributeAttr(type, min, item.max ?: min, item.defaultValue ?: min, item.name ?: "", index)
        seekBar.callback = { changed -> onModified(item.subType!!, changed) }
    }

    private fun addOptionTitle(view: View, item: OrderTrusteeshipDetailConfigType): LinearLayout {
        val container = view.findViewById<LinearLayout>(R.id.llTrusteeshipOptions)
        container.addView(TextView(requireContext()).apply {
            text = item.name
            setTextColor(0xFF333333.toInt())
            textSize = 15f
            setPadding(0, TITLE_TOP_PADDING, 0, 0)
        })
        return container
    }

    /** Accept time and highway fee: one button of the condition is chosen at a time. */
    private fun initSingleChoice(view: View, item: OrderTrusteeshipDetailConfigType) {
        val group = RadioGroup(requireContext()).apply { orientation = RadioGroup.HORIZONTAL }
        addOptionTitle(view, item).addView(group)
        var initial: Int? = null
        item.button?.forEach { button ->
            val radio = RadioButton(requireContext()).apply {
                id = View.generateViewId()
                text = button.name
                tag = button.value
            }
            group.addView(radio)
            if (button.isChosen() == true || (initial == null && button.value == item.defaultValue)) {
                group.check(radio.id)
                initial = button.value
            }
        }
        applySingleChoice(item.subType!!, initial)
        group.setOnCheckedChangeListener { g, checkedId ->
            val value = g.findViewById<RadioButton>(checkedId)?.tag as? Int
            applySingleChoice(item.subType!!, value)
            onModified(item.subType!!, value != initial)
        }
    }

    private fun applySingleChoice(subType: Int, value: Int?) {
        if (subType == OrderTrusteeshipDetailConfigType.TYPE_HIGH_WAY_FEE) {
            rgHighCharge = value
            return
        }
        selectAcceptTime = value
        driverStartTime = value?.let { driverTime?.minusMinutes(it) }
        driverEndTime = value?.let { driverTime?.plusMinutes(it) }
    }

    /** Pool type: any number of the condition's buttons may be checked. */
    private fun initPoolType(view: View, item: OrderTrusteeshipDetailConfigType) {
        val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }
        addOptionTitle(view, item).addView(row)
        val chosen = mutableListOf<Int>()
        item.button?.forEach { button ->
            val value = button.value ?: return@forEach
            if (button.isChosen() == true) chosen.add(value)
        }
        val initial = chosen.toSet()
        choiceSeatType = chosen
        item.button?.forEach { button ->
            val value = button.value ?: return@forEach
            row.addView(HitchOrderTrusteeshipCheckBox(requireContext()).apply {
                text = button.name
                isChecked = value in initial
                setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                    if (isChecked) chosen.add(value) else chosen.remove(value)
                    onModified(item.subType!!, chosen.toSet() != initial)
                }
            })
        }
    }

    private fun onModified(subType: Int, changed: Boolean) {
        modified[subType] = changed
        setConfirmBtnText()
    }

    /**
     * 获取是否有条件被修改
     */
    fun getIsModify(): Boolean = modified.values.any { it }

    /** Only a config of type 1 is the user's own open trusteeship; every other one is started here. */
    private fun isOpened(): Boolean = entrance != 1 && orderTrusteeshipDetailConfig?.type == 1

    private fun setConfirmBtnText() {
        view?.findViewById<TextView>(R.id.tvConfirm)?.text = getString(
            when {
                !isOpened() -> R.string.hitch_trusteeship_open
                getIsModify() -> R.string.hitch_confirm_modify
                else -> R.string.hitch_trusteeship_close
            }
        )
    }

    /**
     * 加载的时候设置成功还是确定
     * @param status one of [LoadingStatusCallback]'s STATUS_ values
     */
    fun setLoadingConfirmBtnText(status: Int) {
        val root = view ?: return
        val flConfirm = root.findViewById<FrameLayout>(R.id.flConfirm)
        val tvConfirm = root.findViewById<TextView>(R.id.tvConfirm)
        val loadingView = root.findViewById<View>(R.id.loadingView)
        when (status) {
            LoadingStatusCallback.STATUS_LOADING -> {
                flConfirm.isEnabled = false
                tvConfirm.makeGone()
                loadingView.makeVisible()
            }
            LoadingStatusCallback.STATUS_FAIL -> {
                flConfirm.isEnabled = true
                tvConfirm.makeVisible()
                loadingView.makeGone()
                setConfirmBtnText()
            }
            LoadingStatusCallback.STATUS_SUCCESS -> {
                flConfirm.isEnabled = false
                tvConfirm.makeVisible()
                loadingView.makeGone()
                tvConfirm.text = getString(
                    when {
                        !isOpened() -> R.string.hitch_already_complete
                        getIsModify() -> R.string.hitch_already_modify
                        else -> R.string.hitch_already_close
                    }
                )
            }
        }
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener): OrderTrusteeshipDialog {
        onConfirmClickListener = listener
        return this
    }

    fun setUbtParams(params: Map<String, String?>): OrderTrusteeshipDialog {
        ubtParams = params
        return this
    }

    /**
     * The publish page only resubmits its last publish on confirm ([onConfirm]); the match pages read the chosen
     * conditions ([onConfirmClick]). Either one is overridden.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, callback: LoadingStatusCallback) {
            onConfirm()
        }

        fun onConfirm() {}
    }

    /**
     * @param status 设置“加载”，“成功”，“失败 ”状态
     */
    interface LoadingStatusCallback {
        companion object {
            /** 接口失败 */
            const val STATUS_FAIL = -1

            /** 加载中 */
            const val STATUS_LOADING = 1

            /** 成功 */
            const val STATUS_SUCCESS = 2
        }

        fun callback(status: Int)
    }

    companion object {
        private const val CONFIRM_CLICK_DELAY = 1000L
        private const val TITLE_TOP_PADDING = 48
        private const val KEY_ENTRANCE = "key_entrance"
        private const val KEY_CONFIG = "key_config"
        private const val KEY_DRIVER_TIME = "key_driver_time"

        fun newInstance(entrance: Int, config: OrderTrusteeshipDetailConfig?, driverTime: DateTime?) =
            OrderTrusteeshipDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_ENTRANCE, entrance)
                    putSerializable(KEY_CONFIG, config)
                    driverTime?.let { putLong(KEY_DRIVER_TIME, it.millis) }
                }
            }
    }
}

/*
 * A bottom-sheet dialog where a driver enters a negotiated fare and picks a reason, then starts,
 * revises or cancels a bargain through a host-supplied Callback. The caller should call
 * bindMatchData and setCallback before the view is created, because onViewCreated wires the
 * listeners and then fills the views from that state only once. The price field's watcher keeps
 * bargainPrice in step with the input, and the reason checkboxes keep bargainReason in step with
 * the selection. The button handlers pass both values to the callback according to bargainStatus
 * and log each click with the shared tracking parameters.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.getSp2px
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.widget.DecimalInputTextWatcher
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.widget.HitchFlowLayout
import java.math.BigDecimal

/**
 * 司机端-设置协商价格
 */
class HitchDriverDiscussFareDialog : HitchBaseDialog() {

    /**
     * Every handler calls the callback with a safe call, so with no callback set a click only logs
     * its tracking event.
     */
    private var callback: Callback? = null

    private var matchOrderInfo: DriverMatchOrderInfo? = null
    private var driverJourneyGuid: String = ""
    /**
     * Holds the entered amount times 100 as an Int, so "12.5" becomes 1250; it is null when the
     * field is empty.
     */
    private var bargainPrice: Int? = null
    private var bargainReason: String? = null

    interface Callback {
        fun onStartBargain(bargainPrice: Int, bargainReason: String)
        fun onCancelBargain(bargainNo: String)
        fun onReviseBargain(bargainNo: String, bargainPrice: Int, bargainReason: String)
    }

    fun getCallback(): Callback? = callback

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * This only stores state; calling it after the view exists does not refresh the views, since
     * updateViews runs only from onViewCreated.
     */
    fun bindMatchData(matchData: DriverMatchOrderInfo, driverJourneyGuid: String) {
        this.bargainPrice = matchData.driverBargainPrice
        // Both a null list and an empty list leave the reason null; updateViews later falls back
        // to the first offered reason.
        this.bargainReason = matchData.bargainReasonChosen?.getOrNull(0)
        this.matchOrderInfo = matchData
        this.driverJourneyGuid = driverJourneyGuid
    }

    private fun initListener() {
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(::onCloseClick)

        view?.findViewById<TextView>(R.id.tvLeftButton)?.setOnClickListener(::onCancelBargainClick)

        view?.findViewById<TextView>(R.id.tvRightButton)?.setOnClickListener(::onStartBargainClick)

        view?.findViewById<TextView>(R.id.tvHint)?.setOnClickListener(::onHintClick)

        view?.findViewById<EditText>(R.id.etDiscussPrice)?.setOnFocusChangeListener(::onPriceFocusChanged)

        // super.afterTextChanged runs first so the base watcher can adjust the text before the
        // price is derived from it.
        view?.findViewById<EditText>(R.id.etDiscussPrice)?.addTextChangedListener(object : DecimalInputTextWatcher(requireView().findViewById(R.id.etDiscussPrice), 4, 1) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)

                if(s.toString().isEmpty()) {
                    bargainPrice = null;
                } else {
                    // Text that does not parse as a number, such as a lone ".", leaves
                    // bargainPrice at its previous value instead of clearing it.
                    val money = s.toString().toDoubleOrNull()
                    if(money !=null) {
                        // Going through the decimal string avoids double rounding: 0.29 * 100 in
                        // double is 28.999… and would truncate to 28, while BigDecimal("0.29") *
                        // 100 gives exactly 29; toInt drops any digits beyond hundredths.
                        bargainPrice = BigDecimal(money.toString()).multiply(BigDecimal(100)).toInt();
                    }
                }

                val rootView = this@HitchDriverDiscussFareDialog.view
                rootView?.findViewById<TextView?>(R.id.tvYuan)?.setVisibleOrGone(s.isNotEmpty())
                // The button is enabled for any non-empty text, even text that failed to parse.
                rootView?.findViewById<TextView?>(R.id.tvRightButton)?.isEnabled = s.isNotEmpty()
                rootView?.findViewById<TextView?>(R.id.tvHint)?.apply {
                    // The hint is blank while the field has focus and reappears only when the
                    // field is unfocused and empty, matching onPriceFocusChanged.
                    text = if(this@HitchDriverDiscussFareDialog.view?.findViewById<EditText?>(R.id.etDiscussPrice)?.isFocused == true) {
                        ""
                    } else {
                        val value = this@HitchDriverDiscussFareDialog.view?.findViewById<EditText?>(R.id.etDiscussPrice)?.text?.toString() ?: ""
                        if(value.isEmpty()) "请输入修改后的金额" else ""
                    }
                }
            }
        })


        // 键盘收起时清除输入框焦点
        (context as? Activity)?.let {
            // Hiding the keyboard clears focus, which fires onPriceFocusChanged and restores the
            // hint when the field is empty.
            HMUIKeyboardHelper.addKeyboardListener(it, { visible, height ->
                if(!visible) {
                    view?.findViewById<EditText?>(R.id.etDiscussPrice)?.clearFocus()
                }
                return@addKeyboardListener
            })
        }
    }

    private fun updateViews() {
        matchOrderInfo?.let {
            // This is the text size for every subtitle span, 14sp converted to pixels.
            val sp12 = 14.getSp2px()

            // 副标题
            view?.findViewById<TextView?>(R.id.tvSubtitle)?.let {
                val subtitle = ArrayList<RichText.Content>()

                // 过路费
                val highwayFee = matchOrderInfo?.highwayFee ?: 0
                // The highway-fee segment appears only for a positive fee, so a zero or missing
                // fee shows just the advice sentence.
                if (highwayFee > 0) {
                    subtitle.addAll(listOf(
                        RichText.Content("本行程预估高速费", "#879099", sp12),
                        RichText.Content("${highwayFee.formatMoney()}元", "#FE5D00", sp12),
                        RichText.Content("，", "#879099", sp12),
                    ))
                }

                // 提示
                subtitle.add(RichText.Content("请根据实际情况合理设置协商价格，提高协商成功率", "#879099", sp12))

                it.text = RichText.buildRichText(subtitle)
            }

            // 正常订单价格
            view?.findViewById<TextView?>(R.id.tvOriginalPrice)?.setText("${(matchOrderInfo?.let { it.price + it.totalBounty } ?: 0).formatMoney()}元")

            // 协商价格回显
            if ((bargainPrice ?: 0) > 0) {
                view?.findViewById<EditText?>(R.id.etDiscussPrice)?.setText(bargainPrice?.formatMoney())
            }

            // This sets the button state after the echo, so a bound price opens the dialog with
            // the button already enabled.
            view?.findViewById<TextView?>(R.id.tvRightButton)?.isEnabled = view?.findViewById<EditText?>(R.id.etDiscussPrice)?.text?.isNotEmpty() == true

            // 协商原因
            context?.let { context ->
                view?.findViewById<HitchFlowLayout?>(R.id.hflReason)?.removeAllViews()
                var hasSelectReason = false
                matchOrderInfo?.bargainReasons?.filter { it.isNotEmpty()}?.let {
                   // A stored reason that is not among the non-empty offered reasons is replaced
                   // by the first one, or by null when none are offered.
                   if (!it.contains(bargainReason)) {
                       bargainReason = it.getOrNull(0)
                   }
                    it.forEach { title ->
                        requireView().findViewById<HitchFlowLayout>(R.id.hflReason).addView(CheckBox(context).apply {
                            setBackgroundResource(R.drawable.hitch_selector_discuss_fare_reason)
                            // The color listener is attached before isChecked is set, so the
                            // initially checked box also gets the selected color.
                            setOnCheckedChangeListener { buttonView, isChecked ->
                                setTextColor(Color.parseColor(if(isChecked) "#0083FF" else "#6D6D6D"))
                            }
                            buttonDrawable = null
                            setPadding(16.getDp2px(), 8.getDp2px(), 16.getDp2px(), 8.getDp2px())
                            text = title
                            textSize = 14F
                            // hasSelectReason ensures that at most one box starts checked, even if
                            // the same title appears twice.
                            isChecked = !hasSelectReason && bargainReason == text
                            if (isChecked) {
                                hasSelectReason = true
                            }
                            // Unchecking every box and then checking this one gives single
                            // selection, and the reason follows the clicked title.
                            setOnClickListener {
                                view?.findViewById<HitchFlowLayout?>(R.id.hflReason)?.children?.forEach {
                                    if (it is CheckBox) {
                                        it.isChecked = false
                                    }
                                }
                                isChecked = true
                                bargainReason = text.toString()
                            }
                        })
                    }
                }
            }

            // 协商状态
            when (matchOrderInfo?.bargainStatus) {
                // Status 2 shows the cancel button and the revise label; any other status,
                // including null, hides cancel and shows the start label.
                2 -> {
                    view?.findViewById<TextView?>(R.id.tvLeftButton)?.makeVisible()
                    view?.findViewById<TextView?>(R.id.tvRightButton)?.setText("修改协商")
                }

                else -> {
                    view?.findViewById<TextView?>(R.id.tvLeftButton)?.makeGone()
                    view?.findViewById<TextView?>(R.id.tvRightButton)?.setText("发起协商")
                }
            }
        }
    }

    ///// 监听集成 /////
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onStartBargainClick(view: View) {
        // Statuses 1 and 4 start a bargain and status 2 revises one; any other status makes the
        // click do nothing, not even logging.
        when(matchOrderInfo?.bargainStatus) {
            1,4 -> {
                // A null price is sent as 0 and a null reason as "".
                callback?.onStartBargain(bargainPrice ?: 0, bargainReason ?: "")

                // 埋点
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_BARGAIN_SET_START_BARGAIN,
                    buildTrackParams().also { it.remove("bargain_no") })
            }
            2 -> {
                // The revise callback fires only when an order number exists, but the click is
                // logged either way.
                matchOrderInfo?.bargainOrderNo?.let {
                    callback?.onReviseBargain(it, bargainPrice ?: 0, bargainReason ?: "")
                }

                // 埋点
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_BARGAIN_SET_REVISE_BARGAIN, buildTrackParams())
            }
        }
    }

    private fun onCancelBargainClick(view: View) {
        // An empty string is passed when no bargain number is present.
        callback?.onCancelBargain(matchOrderInfo?.bargainOrderNo ?: "")

        // 埋点
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_BARGAIN_SET_CANCEL_BARGAIN, buildTrackParams())
    }

    private fun onHintClick(view: View) {
        // Requesting focus fires onPriceFocusChanged, which blanks the hint before the keyboard
        // opens.
        this.view?.findViewById<EditText?>(R.id.etDiscussPrice)?.requestFocus()
        HMUIKeyboardHelper.showKeyboard(this.view?.findViewById<EditText?>(R.id.etDiscussPrice), false)
    }

    private fun onPriceFocusChanged(view: View, hasFocus: Boolean) {
        this.view?.findViewById<TextView?>(R.id.tvHint)?.apply {
            text = if(hasFocus) {
                ""
            } else {
                val value = this@HitchDriverDiscussFareDialog.view?.findViewById<EditText?>(R.id.etDiscussPrice)?.text?.toString() ?: ""
                if(value.isEmpty()) "请输入修改后的金额" else ""
            }
        }
    }
    ///// 监听集成 end /////

    /**
     * 埋点-公共参数
     */
    private fun buildTrackParams(): HashMap<String, String> {
        // These are the shared click parameters; prices use the same formatMoney form that is
        // shown on screen.
        return hashMapOf(
            "origin_price" to (matchOrderInfo?.let { it.price + it.totalBounty } ?: 0).formatMoney(),
            "bargain_price" to (bargainPrice?.formatMoney() ?: ""),
            "bargain_reason" to (bargainReason ?: ""),
            "bargain_no" to (matchOrderInfo?.bargainOrderNo ?: ""),
            "pax_journey_guid" to (matchOrderInfo?.journeyId ?: ""),
            "driver_journey_guid" to driverJourneyGuid,
        )
    }

    override fun useBottomSheet(): Boolean = true
    override fun getContentViewId(): Int = R.layout.hitch_driver_dialog_discuss_fare

    /**
     * The theme name indicates a bottom-sheet style that accounts for the soft keyboard.
     */
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogSoftKeyboardTheme

    override fun onPause() {
        super.onPause()

        // 埋点
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_DRIV_BARGAIN_SET)
    }

    override fun onResume() {
        super.onResume()
        // Width and bottom placement are applied again on every resume.
        setDialogWidth(1f)
        setDialogBottom()
        // 埋点
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_BARGAIN_SET)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog, so closing it goes through
        // ivClose or the host.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        // Listeners are attached before updateViews so that echoing a bound price runs the watcher
        // and updates the dependent views.
        initListener()
        updateViews()
    }
}

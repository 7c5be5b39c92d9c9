/*
 * Shows a bottom-sheet dialog in which the driver picks an amount to waive for a passenger and
 * sends it back with a greeting. newInstance packs the text config, the maximum amount and the
 * city flag into arguments, and onCreate unpacks them. onViewCreated then fills the titles, wires
 * the listeners, picks a random preset and logs its exposure, in that order. Every path that
 * changes the amount goes through setAmountText: the random preset, the all-free option and typed
 * input. setAmountText stores selectedAmount and updates the amount, button and greeting texts
 * that confirm reports.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.widget.DecimalInputTextWatcher
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import java.math.BigDecimal
import java.util.Random

/**
 * 司机免单弹窗
 * */

class HitchDriverFreeOrderDialog : HitchBaseDialog() {

    /**
     * Called from the confirm button with selectedAmount and the current tvBless text, just before
     * dismissing. Closing through ivClose dismisses without calling it.
     */
    var onConfirm: ((Int, String) -> Unit)? = null

    /**
     * Lower bound for typed amounts. A typed 0.5 becomes 50 after the ×100 conversion and is
     * raised to 100.
     */
    private var minAmount: Int = 100
    /**
     * When null, random picking and the all-free option do nothing, and typed input never reaches
     * setAmountText.
     */
    private var maxAmount: Int? = null
    /**
     * Only setAmountText writes this. It stays 0 until one of the amount paths has run.
     */
    private var selectedAmount: Int = 0
    private var freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo? = null
    private var citySwitch = false

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_free_order

    /**
     * Shared by every tracking call here, so the value_freefee entry written by
     * trackRandomAmountExposure also rides along on later click events.
     */
    var ubtParams: HashMap<String, String> = hashMapOf()

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogSoftKeyboardTheme

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing max key reads as 0 and a missing switch key reads as false, because getInt and
        // getBoolean return those defaults.
        arguments?.apply {
            freeOrderTextInfo = getSerializable(KEY_FREE_ORDER_TEXT_INFO) as? DriverOrderDetail.FreeOrderTextInfo
            maxAmount = getInt(KEY_MAX_AMOUNT)
            citySwitch = getBoolean(KEY_FREE_ORDER_CITY_SWITCH)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps cannot dismiss the dialog. Only the close and confirm
        // buttons do.
        isCancelable = false
        setCanceledOnTouchOutside(false)

        initView()
        initListener()
        // The amount is picked after the listeners are set, and exposure is logged after the pick,
        // so the event reports the amount actually shown.
        pickRandomAmount()
        trackRandomAmountExposure()
    }

    private fun initView() {

        view?.findViewById<ImageView>(R.id.ivIcon)?.let {
            it.loadImageUrl("https://resource.cdn.example/hitch_icon_free_order_red_packet.webp")
        }

        context?.let { context ->
            view?.findViewById<TextView>(R.id.tvAmount)?.run {
                typeface = TypefacesTools.getDefaultTypeface(context)
            }
        }

        view?.findViewById<TextView>(R.id.tvTitle)?.text = freeOrderTextInfo?.freeAmountTitles?.freeAmountMainTitle.orEmpty()
        val subTitle = freeOrderTextInfo?.freeAmountTitles?.freeAmountSubTitle.orEmpty()
        // With the city switch on and a non-empty allow-subtitle, each "%s" becomes freeAmountHigh
        // in red, and the result is parsed as HTML. In any other case the plain subtitle is used.
        val allowSubTitle = if (citySwitch) {
            freeOrderTextInfo?.freeAmountTitles?.freeAmountAllowSubTitle
                ?.takeIf { it.isNotEmpty() }
                ?.replace(
                    oldValue = "%s",
                    newValue = "<font color='#FF2919'>${freeOrderTextInfo?.freeAmountTitles?.freeAmountHigh}</font>",
                    ignoreCase = false
                )
                ?.let { Html.fromHtml(it) }
        } else null

        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = allowSubTitle ?: subTitle
        maxAmount?.let {
            view?.findViewById<EditText>(R.id.etAmount)?.hint = " 本单最多可为乘客减免${it.formatMoney()}元"
        }
    }

    private fun initListener() {
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            // Sends the greeting as displayed, so it may be the config's greeting or whatever
            // tvBless held before.
            onConfirm?.invoke(selectedAmount, view?.findViewById<TextView>(R.id.tvBless)?.text?.toString().orEmpty())
            dismiss()
        }

        // Rerolls the preset, clears typed input and the radio selection, and then logs the click
        // and the new exposure. The red packet view below does the same.
        view?.findViewById<LinearLayout>(R.id.llRefreshAmount)?.setOnClickListener {
            resetAmountInputs()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT, ubtParams)
            trackRandomAmountExposure()
        }

        view?.findViewById<View>(R.id.vRedPacket)?.setOnClickListener {
            resetAmountInputs()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT, ubtParams)
            trackRandomAmountExposure()
        }

        // Checking all-free selects the full maximum. If the edit box is open, the maximum is also
        // written there, with the cursor at the end.
        view?.findViewById<RadioButton>(R.id.rbAllFree)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                maxAmount?.let { amount ->
                    if (view?.findViewById<ConstraintLayout>(R.id.llEditAmount)?.visibility == View.VISIBLE) {
                        view?.findViewById<EditText>(R.id.etAmount)?.run {
                            setText(amount.formatMoney())
                            setSelection(text.length)
                        }
                    }
                    // An empty greeting leaves the current tvBless text unchanged, because
                    // setAmountText skips empty values.
                    val defaultBless = freeOrderTextInfo?.otherGreetingText ?: ""
                    setAmountText(amount, defaultBless)
                }
            }

            // The label turns orange when checked and grey when unchecked. This also runs when
            // clearCheck unchecks the button.
            context?.let { context ->
                view?.findViewById<RadioButton>(R.id.rbAllFree)?.setTextColor(
                    context.getContextColor(
                        if (isChecked) R.color.hitch_color_FE7619 else
                            R.color.hitch_color_5A6066
                    )
                )
            }

            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_TOTALFREE, ubtParams)
        }

        view?.findViewById<RadioButton>(R.id.rbOtherPrice)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Shows the edit box and the keyboard only on checking. Unchecking does not hide
                // the box again.
                view?.findViewById<ConstraintLayout>(R.id.llEditAmount)?.run {
                    setVisibleOrGone(isChecked)
                }
                view?.findViewById<EditText>(R.id.etAmount)?.run {
                    KeyboardUtil.showKeyboard(this)
                }
            }

            context?.let { context ->
                view?.findViewById<RadioButton>(R.id.rbOtherPrice)?.setTextColor(
                    context.getContextColor(
                        if (isChecked) R.color.hitch_color_FE7619 else
                            R.color.hitch_color_5A6066
                    )
                )
            }

            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_OTHER, ubtParams)
        }

        view?.findViewById<EditText>(R.id.etAmount)?.apply {
            addTextChangedListener(
                object :
                    DecimalInputTextWatcher(
                        this@apply,
                        4,
                        1
                    ) {
                    override fun afterTextChanged(s: Editable) {
                        super.afterTextChanged(s)

                        // Text that does not parse as a number, including an empty field, skips
                        // the amount logic. Only the clear icon is updated.
                        s.toString().toDoubleOrNull()?.run {
                            view?.findViewById<RadioGroup>(R.id.rgPrice)?.check(R.id.rbOtherPrice)
                            // BigDecimal avoids double rounding when converting to hundredths, so
                            // 12.5 becomes 1250.
                            val amount = BigDecimal(toString()).multiply(BigDecimal(100)).toInt()
                            maxAmount?.let { limit ->
                                val finalAmount = minOf(maxOf(amount.toInt(), minAmount), limit)
                                val defaultBless = freeOrderTextInfo?.otherGreetingText ?: ""
                                setAmountText(finalAmount, defaultBless)
                                // On overflow the field is rewritten to the limit. That rewrite
                                // runs this watcher again with an in-range value.
                                if (amount > limit) {
                                    context?.let {
                                        it.showToast("减免超过最大金额")
                                    }
                                    view?.findViewById<EditText>(R.id.etAmount)?.setText(limit.formatMoney())
                                    view?.findViewById<EditText>(R.id.etAmount)?.setSelection(limit.formatMoney().length)
                                }
                            }
                        }

                        // The clear icon is shown only while the field holds text.
                        view?.findViewById<ImageView>(R.id.ivClear)?.run {
                            setVisibleOrGone(s.toString().isNotEmpty())
                        }
                    }
                }
            )
        }

        view?.findViewById<ImageView>(R.id.ivClear)?.setOnClickListener {
            view?.findViewById<EditText>(R.id.etAmount)?.setText("")
        }
    }

    private val random = Random()
    private fun setAmountText(
        amount: Int,
        textValue: String = ""
    ) {
        selectedAmount = amount
        val text = amount.formatMoney()
        view?.findViewById<TextView>(R.id.tvAmount)?.text = text
        view?.findViewById<TextView>(R.id.tvButton)?.text = "为TA减免${text}元"
        // Amount and button text always update, but the greeting changes only when a non-empty
        // value is given.
        if (textValue.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvBless)?.text = textValue
        }
    }

    /**
     * Picks first, then clears the field and the radio group. Clearing the empty field fails to
     * parse, so it does not overwrite the new pick.
     */
    private fun resetAmountInputs() {
        pickRandomAmount()
        view?.findViewById<EditText>(R.id.etAmount)?.setText("")
        view?.findViewById<RadioGroup>(R.id.rgPrice)?.clearCheck()
    }

    /**
     * Chooses a preset whose randomFreeAmount is within maxAmount. When no preset fits, it falls
     * back to the maximum itself.
     */
    private fun pickRandomAmount() {
        // Drawn before the null check, so it is in the range 0 to 99 whether or not the method
        // goes on.
        val seed = random.nextInt(100)
        val limit = maxAmount ?: return

        // Keeps configs with a non-null amount that is at most the limit. A null list returns
        // without changing anything.
        val eligibleConfigs = freeOrderTextInfo?.freeAmountTextInfo
            ?.filter { config -> config?.randomFreeAmount?.let { limit >= it } == true }
            ?: return
        when (eligibleConfigs.size) {
            // No preset fits, so the whole maximum is shown with the generic greeting.
            0 -> setAmountText(limit, freeOrderTextInfo?.otherGreetingText ?: "")
            1 -> {
                // With one fit, that amount is set even when it is already shown, so no reroll
                // happens.
                val config = eligibleConfigs.getOrNull(0)
                if (config != null && config.randomFreeAmount != null) {
                    setAmountText(config.randomFreeAmount ?: 0, config.greeting ?: "")
                }
            }

            else -> {
                // The seed is reduced modulo the list size. With 3 eligible configs and a seed of
                // 47, index 2 is chosen.
                val config = eligibleConfigs.getOrNull(seed % eligibleConfigs.size)
                config?.randomFreeAmount?.let {
                    if (it > 0) {
                        // Picking the amount already shown re-rolls while another amount is
                        // available. Non-positive amounts leave the selection untouched.
                        if (selectedAmount != it && limit >= it) {
                            setAmountText(it, config.greeting ?: "")
                        } else if (eligibleConfigs.any { c -> c?.randomFreeAmount != it }) {
                            pickRandomAmount()
                        }
                    }
                }
            }
        }
    }

    private fun trackRandomAmountExposure() {
        // Records the current amount in the shared map before the exposure event is sent.
        ubtParams["value_freefee"] = selectedAmount.formatMoney()
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT, ubtParams)
    }

    companion object {

        private const val KEY_FREE_ORDER_TEXT_INFO = "key_free_order_text_info"

        private const val KEY_MAX_AMOUNT = "key_max_amount"

        private const val KEY_FREE_ORDER_CITY_SWITCH = "key_free_order_city_switch"

        /**
         * Builds the dialog with its arguments. The text config must be Serializable for the
         * Bundle.
         */
        fun newInstance(freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo, maxAmount: Int, citySwitch: Boolean? = false): HitchDriverFreeOrderDialog {

            return HitchDriverFreeOrderDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_FREE_ORDER_TEXT_INFO, freeOrderTextInfo)
                    putInt(KEY_MAX_AMOUNT, maxAmount)
                    // A null citySwitch stores nothing, and onCreate then reads false.
                    citySwitch?.run {
                        putBoolean(KEY_FREE_ORDER_CITY_SWITCH, this)
                    }
                }
            }
        }
    }
}

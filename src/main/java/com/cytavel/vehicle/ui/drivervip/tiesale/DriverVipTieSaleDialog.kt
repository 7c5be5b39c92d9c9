/*
 * Shows a bottom dialog that offers a one-price membership renewal, built from a
 * DriverVipTieSaleDetailResult that the caller supplies through the setters before calling show.
 * Once the fragment's activity is created, the views are looked up, listeners are wired, static
 * styling is applied and the data is bound. That binding picks an experiment or a control layout
 * and starts a seconds countdown that closes the dialog when it runs out. A pay tap either opens
 * an agreement dialog or passes the data to OnCallback. Exposure and click tracking go to a taxi
 * variant when bizType is TAXI and to a hitch variant otherwise. The shared countdown job is
 * cancelled on dismiss and when the view is destroyed.
 */
package com.cytavel.vehicle.ui.drivervip.tiesale

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.recommend.utils.appContext
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailResult
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.vehicle.ui.utils.parseColor
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.DialogInterface

/**
 * Desc: 一口价续费 弹窗
 */
class DriverVipTieSaleDialog: DialogFragment() {

    /**
     * 回调接口
     */
    interface OnCallback {
        /**
         * 确认激活
         */
        fun onConfirmActivationClick(data: DriverVipTieSaleDetailResult)
    }

    /**
     * Click-tracking values sent as the button field: OPEN for the pay button and the new price
     * area, CLOSE for the close icon, AGREEMENT for opening the agreement page.
     */
    companion object {
        private const val EVENT_TYPE_OPEN_BUTTON = "0"
        private const val EVENT_TYPE_CLOSE_BUTTON = "1"
        private const val EVENT_TYPE_AGREEMENT_BUTTON = "2"

        /**
         * TAXI_PAGE_ID is used only by the taxi tracking events, and PAGE_ID only by the hitch
         * tracking events.
         */
        private const val TAXI_PAGE_ID = "ecoexpress_driv_pax_order_detail_complete"

        private const val PAGE_ID = "driv_pax_journey_detail"

        /**
         * 关闭icon
         */
        private const val TIE_SALE_CLOSE_URL =
             "https://resource.example/ph_member_tie_sale_close.png"

        /**
         * 金额背景图
         */
        private const val TIE_SALE_PRICE_URL =
            "https://resource.example/ph_member_tie_sale_price_background.png"

        /**
         * 选择协议未选中按钮
         */
        private const val TIE_SALE_AGREEMENT_UNSELECTED_URL =
        "https://resource.example/ph_member_tie_sale_agreement_button_unselect.png"

        /**
         * 选择协议选中按钮
         */
        private const val TIE_SALE_AGREEMENT_SELECTED_URL =
        "https://resource.example/ph_member_tie_sale_agreement_button_select.png"
    }

    /**
     * 背景图
     */
    private lateinit var ivAtmosphere: ImageView

    /**
     * 打点用：业务线类型（顺风车/快车）
     */
    private var bizType: HLPHDriverVipBizType? = null

    /**
     * 打点用：行程单号
     */
    private var driverJourneyGuid: String? = null

    /**
     * 列表item Before一口价
     */
    private lateinit var tvBeforePrice: TextView

    /**
     * 列表item After一口价
     */
    private lateinit var tvAfterPrice: TextView

    /**
     * 弹窗tip 标题
     */
    private lateinit var tvTieSaleTipTitle: TextView

    /**
     * 弹窗tip 倒计时
     */
    private lateinit var tvTieSaleTipTime: TextView

    /**
     * 协议文案
     */
    private lateinit var tvAgreement: TextView

    /**
     * 选它原因/支付即视为同意
     */
    private lateinit var tvAgreementTitle: TextView

    /**
     * 弹窗tip 区域
     */
    private lateinit var tieSaleTipLayout: LinearLayout

    /**
     * 金额区域新
     */
    private lateinit var clRenewalPriceNew: View

    /**
     * 金额区域旧
     */
    private lateinit var clRenewalPrice: ConstraintLayout

    /**
     * 选择同意协议的icon
     */
    private lateinit var ivAgreeAgreement: ImageView

    /**
     * 实际支付新
     */
    private lateinit var tvActualPriceNew: TextView

    /**
     * 会员周期新
     */
    private lateinit var tvVipPeriodNew: TextView

    /**
     * 原价
     */
    private lateinit var tvScribingPriceNew: TextView

    /**
     * 实际支付旧
     */
    private lateinit var tvActualPrice: TextView

    /**
     * 会员周期旧
     */
    private lateinit var tvVipPeriod: TextView

    /**
     * 原价
     */
    private lateinit var tvScribingPrice: TextView

    /**
     * 关闭
     */
    private lateinit var ivClose: ImageView

    /**
     * 金额背景
     */
    private lateinit var ivTieSalePrice: ImageView

    /**
     * 支付
     */
    private lateinit var tvPay: TextView

    /**
     * 回调
     */
    private var callBack: OnCallback? = null

    /**
     * 一口价弹窗数据
     */
    private var data: DriverVipTieSaleDetailResult? = null

    /**
     * 倒计时 coroutineJob
     */
    private var countDownJob: Job? = null

    /**
     * 是否已同意协议
     * true：已同意
     * false：未同意
     */
    private var isAgreeAgreement = false

    /**
     * 协议dialog(内化dialog)
     */
    private var agreementDialog: HLPHDynamicDialog? = null

    /**
     * These setters only store values. Views are filled once in onActivityCreated, so call the
     * setters before show. A later setData changes what tracking and the callback receive, but not
     * what is displayed.
     */
    fun setBizType(bizType: HLPHDriverVipBizType) {
        this.bizType = bizType
    }

    fun setCallBack(callBack: OnCallback?) {
        this.callBack = callBack
    }

    fun setData(data: DriverVipTieSaleDetailResult) {
        this.data = data
    }

    fun setDriverJourneyGuid(driverJourneyGuid: String?) {
        this.driverJourneyGuid = driverJourneyGuid
    }

    /**
     * 展示dialog
     */
    fun show(fragmentManager: FragmentManager) {
        // Uses the class name as the tag. showNow commits the fragment synchronously instead of
        // queuing it.
        this.showNow(fragmentManager, DriverVipTieSaleDialog::class.java.name)
    }

    /**
     * 已展示时不再展示，展示失败时改用 commitNowAllowingStateLoss 添加
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            // A second show on an instance that is already visible does nothing.
            if (isShowing()) {
                // 已经在显示了
                return
            }
            super.showNow(manager, tag)
        } catch (e: Exception) {
            // If the normal showNow throws, for example an IllegalStateException after the
            // manager's state has been saved, the fragment is added directly while allowing state
            // loss. If that also fails, the exception is only printed.
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * dismiss 失败时改用 dismissAllowingStateLoss
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // Falls back to dismissing while allowing state loss, so the close button or the
            // countdown end cannot crash when the state is already saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_driver_vip_tie_sale_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a view, every later step is skipped: no listeners, no data binding and no
        // exposure event.
        val view = view ?: return
        view.apply {
            ivAtmosphere = findViewById(R.id.ivAtmosphere)
            tvBeforePrice = findViewById(R.id.tvBeforePrice)
            tvAfterPrice = findViewById(R.id.tvAfterPrice)
            tvTieSaleTipTitle = findViewById(R.id.tvTieSaleTipTitle)
            tvTieSaleTipTime = findViewById(R.id.tvTieSaleTipTime)
            tvAgreement = findViewById(R.id.tvAgreement)
            tvAgreementTitle = findViewById(R.id.tvAgreementTitle)
            tieSaleTipLayout = findViewById(R.id.tieSaleTipLayout)
            clRenewalPriceNew = findViewById(R.id.clRenewalPriceNew)
            clRenewalPrice = findViewById(R.id.clRenewalPrice)
            ivAgreeAgreement = findViewById(R.id.ivAgreeAgreement)
            tvActualPriceNew = findViewById(R.id.tvActualPriceNew)
            tvVipPeriodNew = findViewById(R.id.tvVipPeriodNew)
            tvScribingPriceNew = findViewById(R.id.tvScribingPriceNew)
            tvActualPrice = findViewById(R.id.tvActualPrice)
            tvVipPeriod = findViewById(R.id.tvVipPeriod)
            tvScribingPrice = findViewById(R.id.tvScribingPrice)
            ivClose = findViewById(R.id.ivClose)
            ivTieSalePrice = findViewById(R.id.ivTieSalePrice)
            tvPay = findViewById(R.id.tvPay)
        }
        // All lateinit views must be assigned before these calls. initView draws the checkbox as
        // unselected first, and bindData may then switch to the experiment layout and start the
        // countdown. Exposure is tracked last so that it reads the bound data.
        initListener()
        initView()
        bindData()

        trackPopupExposure()
    }

    /**
     * 弹窗展示打点事件
     */
    private fun trackPopupExposure() {
        // Any value other than TAXI, including a bizType that was never set, is tracked as hitch.
        if (bizType == HLPHDriverVipBizType.TAXI) {
            trackTaxiPopupExposure()
        } else {
            trackHitchPopupExposure()
        }
    }

    /**
     * 弹窗展示打点事件
     * 快车
     */
    private fun trackTaxiPopupExposure() {
        ExposeEvent("ecoexpress", TAXI_PAGE_ID,
            "ecoexpress_taxi_member_complete_order_window",
            "ecoexpress_taxi_member_complete_order_window", 1).let {
            // A missing journey id or goods id is sent as an empty string, not omitted.
            it.putBusinessInfo("orderId", driverJourneyGuid ?: "")
            it.putBusinessInfo("taxi_member_goods_id", data?.goodsGuid ?: "")
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 弹窗展示打点事件
     * 顺风车
     */
    private fun trackHitchPopupExposure() {
        ExposeEvent("hitch", PAGE_ID,
            "hitch_ph_member_complete_order_window",
            "hitch_ph_member_complete_order_window", 1).let {
            it.putBusinessInfo("orderId", driverJourneyGuid ?: "")
            it.putBusinessInfo("ph_member_goods_id", data?.goodsGuid ?: "")
            HiUBT.getInstance().track(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the countdown so that a closed dialog does not later show the expiry toast or call
        // dismiss again.
        cancelCountDown()
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume: the window spans the full width, sits at the bottom and has a
        // transparent background so the layout's own shape shows. Taps outside the dialog do not
        // close it.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown runs in its own Main-dispatcher scope, not one tied to the fragment, so it
        // has to be cancelled here too.
        cancelCountDown()
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        ivClose.setOnClickListener {
            // Tracking runs after dismiss, using the bizType, journey id and data fields, which
            // dismiss does not clear.
            dismiss()
            trackClickEvent(EVENT_TYPE_CLOSE_BUTTON)
        }

        tvPay.setOnClickListener {
            throttleClick {
                // In the control group the first pay tap without consent opens the agreement
                // dialog, whose confirm action calls confirmActivation. The open event is tracked
                // in either case.
                if (!isAgreeAgreement) {
                    // 未同意协议
                    showAgreementDialog()
                } else {
                    confirmActivation()
                }
                trackClickEvent(EVENT_TYPE_OPEN_BUTTON)
            }

        }

        // The new price area is shown only in the experiment group, where consent is already set,
        // so it confirms without checking the agreement.
        clRenewalPriceNew.setOnClickListener {
            throttleClick {
                confirmActivation()
                trackClickEvent(EVENT_TYPE_OPEN_BUTTON)
            }
        }

        ivAgreeAgreement.setOnClickListener {
            throttleClick {
                // Toggles consent and reloads the checkbox image to match.
                isAgreeAgreement = !isAgreeAgreement
                updateAgreementSelectionBg()
            }

        }

        tvAgreement.setOnClickListener {
            throttleClick {
                // Opens the agreement page only when both an agreementUrl and a host activity
                // exist. The agreement click is tracked even when nothing opens.
                data?.agreementUrl?.let { it1 ->
                    activity?.let { it2 ->
                        WebStarter.from(it2).setUrl(it1)
                            .start()
                    }
                }
                trackClickEvent(EVENT_TYPE_AGREEMENT_BUTTON)
            }

        }

    }

    /**
     * 打点事件
     */
    private fun trackClickEvent(buttonType: String) {
        // Uses the same routing as exposure: only TAXI goes to the taxi event, and everything else
        // goes to hitch.
        if (bizType == HLPHDriverVipBizType.TAXI) {
            trackTaxiClickEvent(buttonType)
        } else {
            trackHitchClickEvent(buttonType)
        }
    }

    /**
     * 快车点击打点事件
     */
    private fun trackTaxiClickEvent(buttonType: String) {
        ClickButtonEvent("ecoexpress", TAXI_PAGE_ID,
            "ecoexpress_taxi_member_complete_order_window").let {
            // buttonType is one of the EVENT_TYPE codes from the companion object.
            it.putBusinessInfo("taxi_membner_window_button", buttonType)
            it.putBusinessInfo("orderId",driverJourneyGuid?: "")
            it.putBusinessInfo("taxi_member_goods_id", data?.goodsGuid ?: "")
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 弹窗按钮点击打点事件
     * 顺风车
     */
    private fun trackHitchClickEvent(buttonType: String) {
        ClickButtonEvent("hitch", PAGE_ID,
            "hitch_ph_member_complete_order_window").let {
            it.putBusinessInfo("ph_membner_window_button", buttonType)
            it.putBusinessInfo("orderId",driverJourneyGuid?: "")
            it.putBusinessInfo("ph_member_goods_id", data?.goodsGuid ?: "")
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Without a context, the icons and custom typefaces are skipped and the views keep their
        // layout defaults.
        context?.let {outerContext->
            Glide.with(outerContext).load(TIE_SALE_CLOSE_URL).into(ivClose)
            Glide.with(outerContext).load(TIE_SALE_PRICE_URL).into(ivTieSalePrice)
            tvBeforePrice.typeface = TypefacesTools.get(outerContext)
            tvAfterPrice.typeface = TypefacesTools.get(outerContext)
            tvActualPrice.typeface = TypefacesTools.get(outerContext)
        }

        updateAgreementSelectionBg()

        // OR-ing keeps the existing paint flags and adds a strike-through to the original-price
        // text in both layouts.
        tvScribingPrice.paintFlags = tvScribingPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvScribingPriceNew.paintFlags = tvScribingPriceNew.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Tries a specific bold font for the new actual price and falls back to DEFAULT_BOLD when
        // the lookup returns null. Any throwable is swallowed, leaving the layout's typeface.
        try {
            context?.let { context ->
                TypefacesTools.get(context, "DINAlternate-Bold.ttf")?.let {
                    tvActualPriceNew.typeface = it
                }?:let {
                    tvActualPriceNew.typeface = Typeface.DEFAULT_BOLD
                }
            }
        } catch (e: Throwable) { }

        setTieSaleTipTimeViewWidth()
    }

    /**
     * 设置倒计时view的宽度
     */
    private fun setTieSaleTipTimeViewWidth() {
        // Fixes the timer width to the measured width of a zero time in the view's own paint, plus
        // 24dp. This stops the text from changing width while it ticks. If there is no paint, a
        // 60dp base is used. If the view has no layout params, nothing changes.
        val paint = tvTieSaleTipTime.paint
        val width: Number = paint?.measureText("00分00秒") ?: 60.getDp()
        tvTieSaleTipTime.layoutParams?.width = width.toInt() + 24.getDp()
    }

    /**
     * 绑定数据
     */
    private fun bindData() {
        context?.let {
            // A missing background URL is passed to Glide as an empty string.
            Glide.with(it).load(data?.headBackgroundUrl ?: "").into(ivAtmosphere)
        }
        tvBeforePrice.text = data?.originalFuelCost
        tvAfterPrice.text = data?.discountedFuelCost
        tvTieSaleTipTitle.text = data?.countdownText
        // The countdown length is in seconds. A missing or zero countdownTime starts no timer, so
        // the dialog never closes by itself.
        startCountDown(data?.countdownTime ?: 0)
        tvAgreement.text = data?.agreementText
        // Only an explicit true selects the experiment layout. A false or missing flag shows the
        // control layout.
        if (data?.hitVipPopExperiment == true) {
            // 实验组
            tvAgreementTitle.text = "支付即视为同意"
            tvAgreementTitle.setTextColor(parseColor("#5A6066"))
            (tieSaleTipLayout.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.marginStart = 58.getDp()
                tieSaleTipLayout.layoutParams = it
            }
            clRenewalPriceNew.show()
            clRenewalPrice.gone()
            // The experiment copy states that paying counts as consent, so consent is preset and
            // the checkbox hidden. A pay tap then confirms directly.
            isAgreeAgreement = true
            ivAgreeAgreement.gone()
            (clRenewalPriceNew.background as? GradientDrawable)?.let {
                it.cornerRadius = 12.getDp().toFloat()
                clRenewalPriceNew.background = it
            }

            tvActualPriceNew.text = data?.actualPrice
            tvVipPeriodNew.text = data?.vipPeriod
            // The currency suffix is appended even when scribingPrice is missing, which leaves
            // just the suffix.
            tvScribingPriceNew.text = (data?.scribingPrice ?: "") + "元"
        } else {
            // 对照组
            clRenewalPrice.show()
            clRenewalPriceNew.gone()
            ivAgreeAgreement.show()
            tvActualPrice.text = data?.actualPrice
            tvVipPeriod.text = data?.vipPeriod
            tvScribingPrice.text = (data?.scribingPrice ?: "") + "元"
        }
    }


    /**
     * 更新协议选择按钮背景
     */
    private fun updateAgreementSelectionBg() {
        // Without a context, the checkbox image is not refreshed, although isAgreeAgreement has
        // already changed.
        context?.let {
            Glide.with(it)
                .load(if (isAgreeAgreement) TIE_SALE_AGREEMENT_SELECTED_URL else TIE_SALE_AGREEMENT_UNSELECTED_URL)
                .into(ivAgreeAgreement)
        }
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * 开始倒计时
     * @param second 倒计时时间
     */
    private fun startCountDown(second: Int) {
        // Allows at most one running countdown per instance and ignores non-positive lengths.
        if (countDownJob != null || second <= 0) return
        // Runs on the main thread so the loop can update the text view directly. cancelCountDown
        // is the only thing that stops it early.
        countDownJob = CoroutineScope(Dispatchers.Main).launch {
            var countDownTime = second
            // For a length of 3, the view shows 00分03秒, 00分02秒, 00分01秒 and 00分00秒, one second
            // apart. The loop runs length+1 times, and the dialog closes about four seconds after
            // it starts. A length of 125 first shows 02分05秒.
            while (countDownTime >= 0) {
                val minute = countDownTime / 60
                val second = countDownTime % 60
                // If the fragment is no longer attached, the coroutine ends silently, with no
                // toast and no dismiss.
                if (!isAdded) {
                    return@launch
                }
                tvTieSaleTipTime.text = formatTime(minute, second)
                countDownTime --
                delay(1000)
            }
            // 弹窗关闭toast
            HMUIToast.toast(appContext(), data?.toastText)
            // Closes the agreement dialog first so it does not remain on screen after this dialog
            // is gone.
            dismissAgreementDialog()
            dismiss()
        }
    }

    /**
     * 关闭协议详情
     */
    private fun dismissAgreementDialog() {
        agreementDialog?.dismiss()
        agreementDialog = null
    }

    /**
     * 格式化时间
     */
    private fun formatTime(minute: Int, second: Int): String {
        try {
            // Both parts are zero-padded to two digits. More than 99 minutes would simply print
            // three digits. If formatting throws, an empty string is returned and the timer shows
            // blank text.
            val format = String.format("%02d分%02d秒", minute, second)
            return format
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 弹出协议
     */
    private fun showAgreementDialog() {
        context?.let {
            // A new dynamic dialog is built on every call, and the previous reference is
            // overwritten.
            agreementDialog = HLPHDynamicDialog(it)
            agreementDialog?.setCallback(object: HLPHDynamicDialog.HLPHDialogCallback {
                override fun action(
                    actionName: String,
                    viewType: Int,
                    actionData: HashMap<String, Any>?
                ) {
                    // Only the close and onConfirmActivationClick actions are handled, and any
                    // other action name is ignored. On confirm, activation runs before the
                    // agreement dialog closes.
                    if (actionName == "close") {
                        // 关闭弹窗
                        agreementDialog?.dismiss()
                    } else if (actionName == "onConfirmActivationClick") {
                        confirmActivation()
                        agreementDialog?.dismiss()
                    }
                }

                override fun dismiss() {
                }

                override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
                }

                override fun success(viewType: Int) {
                }

            })
            agreementDialog?.show(createHLPHDynamicDialogState())

        }
    }

    /**
     * 创建动态dialog 的model
     */
    private fun createHLPHDynamicDialogState(): HLPHDynamicDialogState {
        // The payload carries the DSL url plus the title, keyword and agreement url from the
        // current data. If no data was set, each value is null.
        val type = HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type
        val data = hashMapOf<String, Any?>(
            "dslUrl" to this.data?.dslUrl,
            "dslData" to hashMapOf(
                "dialogTitle" to this.data?.dialogText,
                "dialogKeyword" to this.data?.dialogKeyword,
                "agreementUrl" to this.data?.agreementUrl,
            ),
        )
        return HLPHDynamicDialogState(type,data)
    }

    /**
     * 判断是否当前展示
     */
    fun isShowing(): Boolean {
        // Copies the dialog into a local so the null check and the isShowing read apply to the
        // same object.
        val dialog: Dialog? = dialog
        return dialog != null && dialog.isShowing
    }

    /**
     * 确认一口价激活
     */
    private fun confirmActivation() {
        // Confirming counts as consent and redraws the checkbox, then hands the data to the
        // callback. If there is no data or no callback, nothing is reported. This dialog itself
        // stays open.
        isAgreeAgreement = true
        updateAgreementSelectionBg()

        data?.let {
            callBack?.onConfirmActivationClick(it)
        }
    }

}

/*
 * Shows an order's payment as a non-draggable bottom sheet with a header, a price, a fee list and
 * an embedded inline cashier view. User actions go to OrderPaymentViewModel as actions, and the
 * view model drives the screen through observed state slices and one-shot events. The first
 * cashier request creates the cashier, and later requests update it through the stored handler. A
 * GoPayEvent starts payment on that handler. The outcome reaches resultCallback as Cancel, Failure
 * (terminal errors only) or Success, and the sheet dismisses itself after each of these except a
 * cancel from the dialog's own cancel path.
 */
package com.cytavel.hlph.payment.dialog.orderpayment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.allpay.inlinecashier.InlineCashier
import com.cytavel.allpay.inlinecashier.callback.InlineCashierCallback
import com.cytavel.allpay.inlinecashier.callback.InlineCashierPayCallback
import com.cytavel.allpay.inlinecashier.core.InlineCashierHandler
import com.cytavel.allpay.inlinecashier.model.entity.InlineCashierChannelInfo
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.payment.dialog.orderpayment.action.OrderPaymentUIAction.InitAction
import com.cytavel.hlph.payment.dialog.orderpayment.action.OrderPaymentUIAction.OnCloseClickedAction
import com.cytavel.hlph.payment.dialog.orderpayment.action.OrderPaymentUIAction.OnCouponPackageSelectedAction
import com.cytavel.hlph.payment.dialog.orderpayment.action.OrderPaymentUIAction.OnPayBtnClickedAction
import com.cytavel.hlph.payment.dialog.orderpayment.action.OrderPaymentUIAction.OnPayChannelChangedAction
import com.cytavel.hlph.payment.dialog.orderpayment.action.OrderPaymentUIAction.OnPriceDetailClickedAction
import com.cytavel.hlph.payment.dialog.orderpayment.adapter.FeeDetailAdapter
import com.cytavel.hlph.payment.dialog.orderpayment.dialog.CouponPackageDetailDialog
import com.cytavel.hlph.payment.dialog.orderpayment.event.OrderPaymentUISingleEvent.GoPayEvent
import com.cytavel.hlph.payment.dialog.orderpayment.event.OrderPaymentUISingleEvent.HideLoadingEvent
import com.cytavel.hlph.payment.dialog.orderpayment.event.OrderPaymentUISingleEvent.JumpUrlEvent
import com.cytavel.hlph.payment.dialog.orderpayment.event.OrderPaymentUISingleEvent.PayCancelEvent
import com.cytavel.hlph.payment.dialog.orderpayment.event.OrderPaymentUISingleEvent.ShowLoadingEvent
import com.cytavel.hlph.payment.dialog.orderpayment.event.OrderPaymentUISingleEvent.ToastEvent
import com.cytavel.hlph.payment.dialog.orderpayment.model.CouponDetailInfo
import com.cytavel.hlph.payment.dialog.orderpayment.model.HBPromoRequest
import com.cytavel.hlph.payment.dialog.orderpayment.model.HLPHOrderPaymentDialogModel
import com.cytavel.hlph.payment.dialog.orderpayment.model.HeaderModel
import com.cytavel.hlph.payment.dialog.orderpayment.model.InlineCashierRequest
import com.cytavel.hlph.payment.dialog.orderpayment.model.PriceModel
import com.cytavel.hlph.payment.dialog.orderpayment.model.findCouponPackageInfo
import com.cytavel.hlph.payment.manager.model.HLPHOrderPaymentModel
import com.cytavel.hlph.payment.manager.model.HLPHPaymentResult
import com.cytavel.hlph.payment.view.MaxHeightFrameLayout
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.promo.bases.HBPromoAlertReq
import com.cytavel.promo.core.HBPromoCore
import com.cytavel.promo.core.loader.IHBPromoAlertResult
import com.cytavel.promo.core.loader.listener.IHBPromoAlertLoaderListener
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.debounceClick
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ui.loading.HMUILoading
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.viewkit.util.dp

/**
 * Function:订单支付弹窗
 */
internal class OrderPaymentDialog(
    private val requestModel: HLPHOrderPaymentModel,
    private val data: HLPHOrderPaymentDialogModel
) : DialogFragment() {

    /**
     * Scoped to this fragment and created on first access, which happens in initObserve during
     * onViewCreated. It is added as a lifecycle observer only then, and only once, because the
     * lazy block runs a single time.
     */
    private val viewModel: OrderPaymentViewModel by lazy {
        ViewModelProviders.of(this)[OrderPaymentViewModel::class.java].also { lifecycle.addObserver(it) }
    }

    private val feeDetailAdapter: FeeDetailAdapter by lazy {
        FeeDetailAdapter()
    }

    /**
     * 最大高度
     */
    private val maxHeight: Int by lazy {
        (ScreenUtils.getScreenHeight(context) * 0.8).toInt()
    }

    private val itemSpaceDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
        }
    }

    /**
     * View references are found in onViewCreated and set back to null in onDestroyView, so late
     * state or cashier callbacks touching them through ?. do nothing.
     */
    private var feeItemsView: RecyclerView? = null

    private var inlineCashierContainer: FrameLayout? = null

    private var closeButton: ImageView? = null

    private var priceDetailButton: ImageView? = null

    private var payButton: TextView? = null

    private var mainTitle: TextView? = null

    private var subTitle: TextView? = null

    private var pricePrefix: TextView? = null

    private var priceText: TextView? = null

    private var priceSuffix: TextView? = null

    private var paymentMethodLayout: LinearLayout? = null

    private var rootContainer: MaxHeightFrameLayout? = null

    /**
     * Stays null until the cashier reports onCashierCreated. Its null-ness picks creation or
     * update in the inlineCashierRequest observer, and pay and update return early without it.
     */
    private var cashierHandler: InlineCashierHandler? = null

    /**
     * Receives every HLPHPaymentResult reported by this sheet and is cleared in onDestroy, so
     * results arriving after destruction are dropped.
     */
    private var resultCallback: ((HLPHPaymentResult) -> Unit)? = null

    /**
     * Created on the first showLoading call that has a context, then reused for every later show
     * and hide.
     */
    private var loading: HMUILoading? = null

    fun setResultCallback(callback: ((HLPHPaymentResult) -> Unit)?) {
        resultCallback = callback
    }

    override fun getTheme(): Int {
        return R.style.HLPHPaymentBottomSheetDialogTheme
    }

    /**
     * Dragging is disabled, so the user cannot swipe the sheet away. Its expansion is driven by
     * the layout listener set up in initView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            behavior.isDraggable = false
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hlph_payment_layout_dialog_order_payment, container, false)
    }

    /**
     * Order matters: views are found first, then observers, event handling and listeners are set
     * up, then initData submits InitAction. The loading dialog stays until onCashierCreated or a
     * HideLoadingEvent hides it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feeItemsView = view.findViewById(R.id.rv_fee_items)
        inlineCashierContainer = view.findViewById(R.id.inlineCashierContainer)
        closeButton = view.findViewById(R.id.iv_close)
        priceDetailButton = view.findViewById(R.id.iv_price_detail)
        payButton = view.findViewById(R.id.btn_pay)
        mainTitle = view.findViewById(R.id.tv_main_title)
        subTitle = view.findViewById(R.id.tv_sub_title)
        pricePrefix = view.findViewById(R.id.tv_price_prefix)
        priceText = view.findViewById(R.id.tv_price)
        priceSuffix = view.findViewById(R.id.tv_price_suffix)
        paymentMethodLayout = view.findViewById(R.id.layout_payment_method)
        rootContainer = view.findViewById(R.id.root_container)
        initObserve()
        initUISingleEvent()
        initListener()
        initView()
        initData(data, requestModel.orderGuid)
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with the default true, so a touch outside the sheet cancels it,
        // which reaches onCancel and reports Cancel.
        setCanceledOnTouchOutside()
    }

    private fun initListener() {
        closeButton?.setOnClickListener {
            viewModel.submitAction(OnCloseClickedAction)
        }
        priceDetailButton?.setOnClickListener {
            viewModel.submitAction(OnPriceDetailClickedAction)
        }
        //防抖点击
        payButton?.setOnClickListener {
            // Pay clicks pass through debounceClick before OnPayBtnClickedAction is submitted.
            debounceClick {
                viewModel.submitAction(OnPayBtnClickedAction)
            }
        }
    }

    private fun initObserve() {
        // Each observeState call selects one slice of the view model state, and its block receives
        // that slice.
        observeState(this, viewModel, { it.header }) {
            updateHeader(it)
        }
        observeState(this, viewModel, { it.price }) {
            updatePrice(it)
        }
        observeState(this, viewModel, { it.feeDetail }) {
            // The fee list is hidden when the state carries no fee items, but the adapter still
            // receives the empty list.
            feeItemsView?.setVisible(it.feeItems.isNotEmpty())
            feeDetailAdapter.setNewData(it.feeItems)
        }
        observeState(this, viewModel, { it.inlineCashierRequest }) {
            // The first request builds the cashier, and later ones update it. Until
            // onCashierCreated stores the handler, every request goes to startInlineCashier.
            if (cashierHandler == null) {
                startInlineCashier(it)
            } else {
                updateInlineCashier(it)
            }
        }
        observeState(this, viewModel, { it.payText }) {
            payButton?.text = it
        }
    }

    private fun initUISingleEvent() {
        observeEvent(this, viewModel) {
            when (it) {
                is PayCancelEvent -> {
                    // Programmatic dismissal does not call onCancel, so this path reports Cancel
                    // once.
                    resultCallback?.invoke(HLPHPaymentResult.Cancel)
                    dismissAllowingStateLoss()
                }

                is JumpUrlEvent -> {
                    // Skipped when the fragment has no context. The URL is trimmed before it is
                    // opened.
                    context?.let { it1 -> WebStarter.with(it1).setUrl(it.url.trim()).start() }
                }

                is ToastEvent -> showToast(it.msg)
                is GoPayEvent -> {
                    startInlineCashierPay()
                }

                is HideLoadingEvent -> {
                    hideLoading()
                }

                is ShowLoadingEvent -> {
                    showLoading()
                }
            }
        }
    }

    private fun initView() {
        //安全范围
        applyMaxHeight()
        // The adapter's three listeners route promo requests, coupon checks and coupon detail taps
        // back into this sheet.
        feeItemsView?.layoutManager = LinearLayoutManager(requireContext())
        feeItemsView?.adapter = feeDetailAdapter
        feeItemsView?.addItemDecoration(itemSpaceDecoration)
        feeDetailAdapter.setPromoRequestListener {
            handleShowPromoAlert(it)
        }
        // The checked state goes to the view model together with the scene id, pre-pay scene and
        // extend info from the request model.
        feeDetailAdapter.setCouponCheckListener { checked ->
            viewModel.submitAction(
                OnCouponPackageSelectedAction(
                    checked,
                    requestModel.paySceneId,
                    requestModel.prePayScene,
                    requestModel.extendInfo
                )
            )
        }
        feeDetailAdapter.setCouponInfoListener { detailInfo ->
            showCouponPackageDetail(detailInfo)
        }
        // Adding or resizing the cashier view moves the container's bottom, and each such move
        // expands the sheet. The expansion is posted so it happens after the current layout pass.
        // BottomSheetBehavior.from throws if the parent has no bottom sheet behavior.
        inlineCashierContainer?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom != oldBottom) {
                // 当底部位置发生变化时，将 BottomSheet 展开
                val bottomSheet = view?.parent as? View
                bottomSheet?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    it.post {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }
    }

    private fun initData(dialogModel: HLPHOrderPaymentDialogModel, orderGuid: String) {
        // Coupons start selectable only when a coupon package exists among the fee items and is
        // marked selected. With no coupon package the lookup gives null, and the value falls to
        // false.
        val couponPackageInfo = findCouponPackageInfo(dialogModel.feeDetail.feeItems)
        val couponAvailable = couponPackageInfo?.selected ?: false // 获取优惠券状态，若无则设为默认值 false
        feeDetailAdapter.setCouponSelectable(couponAvailable)
        viewModel.submitAction(
            InitAction(
                dialogModel,
                orderGuid,
                requestModel.paySceneId
            )
        )
    }

    private fun showCouponPackageDetail(detailInfo: CouponDetailInfo?) {
        // A null detail and a detached fragment are both ignored.
        detailInfo?.let {
            context?.let { ctx -> CouponPackageDetailDialog.Starter(ctx, childFragmentManager).show(lifecycleScope, detailInfo) }
        }
    }

    /**
     * 处理推广提示弹窗访问逻辑
     */
    private fun handleShowPromoAlert(promoRequest: HBPromoRequest?) {
        //推广请求参数为空
        if (promoRequest == null || promoRequest.scene.isNullOrBlank() || promoRequest.subScene.isNullOrBlank() || promoRequest.data.isNullOrEmpty()) {
            // Reached when the request is null, when scene or subScene is blank, or when data is
            // empty. The same message is logged in every one of these cases.
            Logger.info(TAG, "handleShowPromoAlert: promoRequest is null")
            return
        }

        //宿主上下文异常不处理
        val context = activity ?: return

        //获取推广弹窗加载器
        val alertPromoLoader = HBPromoCore.getAlertLoader(context)

        //构造参数
        val params = HBPromoAlertReq.Builder().apply {
            // The builder copies scene, subScene and data from the request, all checked as
            // non-blank or non-empty above.
            setScene(promoRequest.scene)
            setSubScene(promoRequest.subScene)
            setData(promoRequest.data)
        }.build()

        //请求获取推广弹窗数据
        alertPromoLoader.load(params, object : IHBPromoAlertLoaderListener {
            override fun onLoadSuccess(result: IHBPromoAlertResult) {
                Logger.info(TAG, "handleShowPromoAlert: load success")
                result.getInsert().run {
                    setCompleteCallback { }

                    setConsumeCallback { isAdded }

                    // Both callbacks are set on the insert before process() starts it.
                    process()
                }
            }

            override fun onLoadFailed(code: Int, msg: String) {
                // A failed promo load is only logged; the code and message are not used further.
                Logger.info(TAG, "handleShowPromoAlert: load failed")
            }

        })
    }

    private fun startInlineCashier(request: InlineCashierRequest) {
        // Needs the hosting activity; when detached it returns without creating a cashier, so the
        // next request tries again. The params combine the request with the order's pay scene id
        // and guid.
        val activity = activity ?: return
        InlineCashier.create(
            activity,
            request.toInlineCashierParams(requestModel.paySceneId, requestModel.orderGuid),
            object : InlineCashierCallback {
                override fun onPayChannelChanged(channelInfo: InlineCashierChannelInfo) {
                    // A null payChannel is sent as an empty string.
                    viewModel.submitAction(OnPayChannelChangedAction(channelInfo.payChannel ?: "", channelInfo.channelCode))
                }

                override fun onCashierCreated(cashierHandler: InlineCashierHandler) {
                    //拿到cashierHandler 隐藏Loading
                    hideLoading()
                    // Storing the handler makes later requests go through updateInlineCashier and
                    // lets GoPayEvent reach pay.
                    this@OrderPaymentDialog.cashierHandler = cashierHandler
                    val view = cashierHandler.getCashierView()
                    // The cashier view gets a white background with 16 dp corners. It is then
                    // added full width with wrapped height, which triggers the expansion listener.
                    view.background = createRoundedDrawable(Color.WHITE, 16)
                    paymentMethodLayout?.setVisible(true)
                    inlineCashierContainer?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            }
        )
    }

    private fun updateHeader(header: HeaderModel) {
        mainTitle?.text = header.mainTitle
        subTitle?.text = header.subTitle
    }

    private fun updatePrice(price: PriceModel) {
        // Null prefix and suffix become empty strings so any previous text is cleared. The number
        // typeface is set again on every price update.
        pricePrefix?.text = price.pricePrefix ?: ""
        priceText?.text = price.price
        context?.let { priceText?.typeface = TypefacesTools.get(it) }
        priceSuffix?.text = price.priceSuffix ?: ""
        // The detail button shows only when detailUrl is neither null nor empty.
        priceDetailButton?.visibility = if (price.detailUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun startInlineCashierPay() {
        // Does nothing until the cashier has been created.
        val handler = cashierHandler ?: return
        handler.pay(object : InlineCashierPayCallback {

            override fun onPayFailed(errCode: Int, errMsg: String) {
                // 支付失败
                if (errMsg.isNotBlank()) {
                    // The cashier's message is shown when it is not blank; otherwise the string
                    // resource is used, or the fixed fallback when detached.
                    showFailToast(errMsg)
                } else {
                    showFailToast(getStringOrDefault(R.string.hlph_payment_pay_fail, "支付失败"))
                }
                // Only errors InlineCashier classes as terminal report Failure and close the
                // sheet. Other failures leave it open for another attempt.
                if (InlineCashier.isTerminalError(errCode)) {
                    resultCallback?.invoke(HLPHPaymentResult.Failure(errCode, errMsg))
                    dismissAllowingStateLoss()
                }
            }

            override fun onPaySuccess(resultData: Map<String, Any>) {
                // 支付成功
                val payType = resultData[KEY_PAY_TYPE] as? String
                val successText = if (payType == PAY_TYPE_ZHIMA) {
                    getStringOrDefault(R.string.hlph_payment_pay_after_use_success, "开通成功")
                } else {
                    getStringOrDefault(R.string.hlph_payment_pay_success, "支付成功")
                }
                showSuccessToast(successText)
                // Every success reports Success and closes the sheet, whatever the payType.
                resultCallback?.invoke(HLPHPaymentResult.Success())
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * 更新 InlineCashier
     */
    private fun updateInlineCashier(request: InlineCashierRequest) {
        // Updates are dropped while no handler exists.
        val handler = cashierHandler ?: return
        val event = request.toInlineCashierParams(requestModel.paySceneId, requestModel.orderGuid)
        // The anonymous callback overrides nothing, so it relies on the interface's own default
        // members.
        val callback = object : UpdateInlineCashierCallback {}
        handler.update(event, callback)
    }

    override fun onDestroyView() {
        // Only view references are cleared here. The cashier handler, result callback and loading
        // dialog live until onDestroy.
        super.onDestroyView()
        feeItemsView = null
        inlineCashierContainer = null
        closeButton = null
        priceDetailButton = null
        payButton = null
        mainTitle = null
        subTitle = null
        pricePrefix = null
        priceText = null
        priceSuffix = null
        paymentMethodLayout = null
        rootContainer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing these stops cashier and event results from reaching the caller after
        // destruction.
        cashierHandler = null
        resultCallback = null
        hideLoading()
    }

    private fun applyMaxHeight() {
        // The cap is 80% of the screen height, computed once; for example, a 2400 px screen gives
        // 1920 px.
        rootContainer?.setMaxHeight(maxHeight)
    }

    private fun showToast(message: String) {
        // All three toast helpers skip blank messages and do nothing when the fragment is
        // detached.
        val ctx = context ?: return
        if (message.isNotBlank()) {
            HMUIToast.toast(ctx, message)
        }
    }

    private fun showSuccessToast(message: String) {
        val ctx = context ?: return
        if (message.isNotBlank()) {
            HMUIToast.toastSuccess(ctx, message)
        }
    }

    private fun showFailToast(message: String) {
        val ctx = context ?: return
        if (message.isNotBlank()) {
            HMUIToast.toastFail(ctx, message)
        }
    }

    /**
     * The fallback is used only when there is no context to read the resource from.
     */
    private fun getStringOrDefault(resId: Int, fallback: String): String = context?.getString(resId) ?: fallback

    /**
     * 创建圆角背景 Drawable
     *
     * @param color   背景颜色
     * @param radius  圆角半径（dp 单位，不带 `.dp` 后缀）
     * @return        一个带圆角背景的 GradientDrawable
     */
    private fun createRoundedDrawable(color: Int, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            // The radius is converted from dp, so createRoundedDrawable(Color.WHITE, 16) gives 16
            // dp corners.
            cornerRadius = radius.dp.toFloat()
        }
    }

    private fun setCanceledOnTouchOutside(isCancelable: Boolean = true) {
        dialog?.setCanceledOnTouchOutside(isCancelable)
    }

    /**
     * Called for a back press or a touch outside, not for dismissAllowingStateLoss. This is the
     * only place a user cancel is reported without a PayCancelEvent.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resultCallback?.invoke(HLPHPaymentResult.Cancel)
    }

    private fun showLoading() {
        // The dialog is built once, with the loading text, and cannot be cancelled by the user.
        if (loading == null) {
            context?.let { ctx ->
                loading = HMUILoading.Builder(ctx)
                    .setTextWord(ctx.getString(R.string.hlph_payment_loading))
                    .setCancelable(false)
                    .create()
            }
        }
        // Showing waits until the fragment is resumed, so the call made in onViewCreated displays
        // once the sheet reaches RESUMED.
        lifecycleScope.launchWhenResumed {
            loading?.show()
        }
    }

    private fun hideLoading() {
        // Only a loading dialog that is currently showing is dismissed, at once, so that it also
        // goes when the sheet is paused or destroyed.
        if (loading?.isShowing == true) {
            loading?.dismiss()
        }
    }

    companion object {
        private const val TAG = "OrderPaymentDialog"
        /**
         * Key read from the map passed to onPaySuccess to choose the success text.
         */
        private const val KEY_PAY_TYPE = "payType"
        private const val PAY_TYPE_ZHIMA = "zhimaApso"
    }

}

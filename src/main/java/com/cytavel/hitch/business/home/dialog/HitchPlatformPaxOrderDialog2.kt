package com.cytavel.hitch.business.home.dialog

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.express.common.ext.formatFen
import com.cytavel.express.im.getImMessageFlow
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicleplatform.utils.dpToPx
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HitchPlatformPaxOrderDialog2 : HitchBaseDialog() {

    internal var orderDetail: PassengerOrderDetail? = null
    private var loadingDialog: HMUILoadingDialog? = null
    private var retryCount = 0
    private var pendingRefresh = false
    internal var sourceFrom: String = ""
    private val handler = Handler()

    companion object {
        private const val ARG_ORDER_DETAIL = "key_passenger_order_detail"
        private const val ARG_SOURCE_FROM = "key_source_from"

        const val PAGE_APP_HOME = "app_home_page"
        const val PAGE_PASSENGER_HOME = "passenger_home_page"

        fun newInstance(
            detail: PassengerOrderDetail,
            sourceFrom: String = ""
        ): HitchPlatformPaxOrderDialog2 {
            return HitchPlatformPaxOrderDialog2().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ORDER_DETAIL, detail)
                    putString(ARG_SOURCE_FROM, sourceFrom)
                }
            }
        }
    }

    override fun getContentViewId() = R.layout.hitch_dialog_platform_pax_confirm_order2

    override fun useBottomSheet() = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        orderDetail = arguments?.getSerializable(ARG_ORDER_DETAIL) as? PassengerOrderDetail
        sourceFrom = arguments?.getString(ARG_SOURCE_FROM) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        setCanceledOnTouchOutside(false)
        view.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            runNoQuickClick { closeClickAction() }
        }
        view.findViewById<LinearLayout>(R.id.llBottomBtn)?.setOnClickListener {
            runNoQuickClick { bottomButtonClickAction() }
        }
        view.findViewById<ConstraintLayout>(R.id.clRoot)?.setOnClickListener {
            runNoQuickClick { rootClickAction() }
        }
        view.findViewById<ConstraintLayout>(R.id.clAvatar)?.setOnClickListener {
            runNoQuickClick { avatarClickAction() }
        }
        view.findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
            runNoQuickClick { callClickAction() }
        }
        view.findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            runNoQuickClick { imClickAction() }
        }

        coroutine?.let { coroutine ->
            getImMessageFlow().onEach {
                val driverId = orderDetail?.driverInfo?.driverId.orEmpty()
                val unread = HitchImManager.getUnreadCount(driverId)
                showUnreadCount(unread)
            }.launchIn(coroutine)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshOrderViews()
        orderDetail?.let {
            val orderGuid = it.orderGuid?.takeIf { orderGuid -> orderGuid.isNotEmpty() && !pendingRefresh }
            if (orderGuid != null) {
                coroutine?.launch {
                    refreshOnResume(orderGuid)
                }
            }
        }
        val event = when (sourceFrom) {
            PAGE_APP_HOME -> DetailPassengerUbt.Expose.EXPOSE_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW
            PAGE_PASSENGER_HOME -> DetailPassengerUbt.Expose.EXPOSE_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE
            else -> null
        }
        event?.putAllBusinessInfo(buildTrackParams())?.let { HiUBT.getInstance().track(it) }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun showUnreadCount(unreadCount: Long) {
        view?.findViewById<TextView>(R.id.tvUnReadMessageNum)?.apply {
            if (unreadCount > 0) {
                text = if (unreadCount < 100) {
                    unreadCount.toString()
                } else {
                    getString(R.string.hitch_99_plus)
                }
                makeVisible()
            } else {
                makeGone()
            }
        }
    }

    private fun bindAddressViews(detail: PassengerOrderDetail) {
        val maxWidth = DeviceUtil.getScreenWidth(hostActivity) / 2 - dpToPx(80)
        val isCrossCityOrder =
            detail.startPosition?.cityCode != detail.endPosition?.cityCode
        view?.findViewById<TextView>(R.id.tvStartAddress)?.apply {
            this.maxWidth = maxWidth
            setCityAddress(
                isCrossCityOrder,
                detail.startPosition?.cityName,
                detail.startPosition?.shortAddr
            )
        }

        view?.findViewById<TextView>(R.id.tvEndAddress)?.apply {
            this.maxWidth = maxWidth
            setCityAddress(
                isCrossCityOrder,
                detail.endPosition?.cityName,
                detail.endPosition?.shortAddr
            )
        }
    }

    private fun refreshOrderViews() {
        val detail = orderDetail ?: return

        val key = "${HitchSPConfig.passengerReceivedOrderTipsKey()}_${detail.orderGuid}"
        HitchSPConfig.getSpHandle(requireContext()).putBoolean(key, true)

        detail.detailTitle?.apply {
            view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.text =
                RichText.buildRichText(mainTitle.map {
                    RichText.Content(
                        it.text,
                        it.color,
                        DeviceUtil.sp2px(
                            context,
                            if (detail.fusionDifference()) it.fontSize - 2f else it.fontSize.toFloat()
                        )
                    )
                })

            view?.findViewById<TextView>(R.id.tvDriverInfoCardTitle)?.text =
                RichText.buildRichText(secondTitle.map {
                    RichText.Content(
                        it.text,
                        it.color,
                        DeviceUtil.sp2px(context, it.fontSize.toFloat())
                    )
                })
            view?.findViewById<TextView>(R.id.tvDriverInfoCardTitle)?.makeVisible()
        }
        // 按钮文字
        view?.findViewById<TextView>(R.id.tvButton)?.apply {
            text = if (detail.dickerPopupInfo != null) {
                val strBuilder = StringBuilder()
                strBuilder.append("去支付").append(formatPayPrice(detail)).append("元")
                strBuilder.toString()
            } else {
                if (detail.passiveReceived == true) "马上支付" else "确认同行，马上支付"
            }
        }

        // 砍价提示
        view?.findViewById<TextView>(R.id.tvBargainingTip)?.apply {
            val diffPrice = detail.dickerPopupInfo?.dickerDiffPrice ?: 0
            text = if (diffPrice > 0) {
                StringBuilder().apply {
                    append("还价已省")
                    append(diffPrice.formatFen())
                    append('元')
                }.toString()
            } else {
                ""
            }
        }
        view?.findViewById<TextView>(R.id.tvBargainingTip)?.apply {
            val diffPrice = detail.dickerPopupInfo?.dickerDiffPrice ?: 0
            setVisibleOrGone(diffPrice > 0)
        }
        bindAddressViews(detail)

        // 司机头像
        view?.findViewById<ImageView>(R.id.ivAvatar)?.apply {
            loadAvatar(detail.driverInfo?.avatar ?: "", detail.driverInfo?.avatarIndex ?: 0)
        }

        detail.driverInfo?.name?.let {
            view?.findViewById<ShadowLinearLayout>(R.id.sllDriverAge)?.makeVisible()
            view?.findViewById<TextView>(R.id.tvDriverAge)?.text = it
        }
        // 司机车型及颜色
        view?.findViewById<ConstraintLayout>(R.id.clInfo1)?.makeVisible()
        view?.findViewById<TextView>(R.id.tvCarInfo1)?.text =
            "${detail.driverInfo?.vehicleModelName ?: ""} ${detail.driverInfo?.vehicleColor ?: ""}"

        // 司机名称
        view?.findViewById<TextView>(R.id.tvDriverName)?.text =
            detail.driverInfo?.name ?: ""

        val isNoOrder = (detail.driverInfo?.orderTimes ?: 0) <= 0 &&
            (detail.driverInfo?.finishOrderTimes ?: 0) <= 0
        if (isNoOrder) {
            view?.findViewById<TextView>(R.id.tvRating)?.makeGone()
            view?.findViewById<View>(R.id.vDivider2)?.makeGone()
        } else {
            view?.findViewById<TextView>(R.id.tvRating)?.makeVisible()
            view?.findViewById<View>(R.id.vDivider2)?.makeVisible()
            // 评分
            view?.findViewById<TextView>(R.id.tvRating)?.text =
                getString(
                    R.string.hitch_person_rating,
                    detail.driverInfo?.rating?.let { rating -> formatRate(rating) }.orEmpty()
                )
        }


        // 接单次数
        view?.findViewById<TextView>(R.id.tvTakeOrderTimes)?.text =
            detail.driverInfo?.computeShowOrderTimes()

        // 未读消息数
        val driverId = detail.driverInfo?.driverId.orEmpty()
        showUnreadCount(HitchImManager.getUnreadCount(driverId))
    }

    private fun formatPayPrice(detail: PassengerOrderDetail): String {
        return if (detail.hasPostPay == 0 && detail.prePayFlag) {
            detail.paxProPayPrice.formatFen()
        } else {
            detail.priceInfo?.let { it.passengerProPayPrice.formatFen() } ?: ""
        }
    }


    private fun refreshPassengerOrder() {
        orderDetail?.let {
            coroutine?.launch { refreshPassengerOrderWork(it) }
        }
    }

    /**
     * 处理免密支付结果，根据 status 决定是否重试、关闭弹窗或拉起 AllPay
     */
    private fun handleFreePayResult(data: PrePaymentOrderInfo) {
        when (data.freePayStatus) {
            2 -> {
                // 支付成功
                handler.removeCallbacksAndMessages(null)
                loadingDialog?.hide()
                navigateToOrderDetail()
            }

            -1, 0 -> {
                // 免密支付失败，提示并拉起收银台
                handler.removeCallbacksAndMessages(null)
                loadingDialog?.hide()
                toast(getString(R.string.hitch_free_pay_failed))
                launchAllPay(data)
            }

            1 -> {
                // 支付中，每 5 秒查询一次，最多 4 次
                if (retryCount <= 3) {
                    retryFreePayLater(data)
                } else {
                    toast(getString(R.string.hitch_free_pay_failed))
                    loadingDialog?.hide()
                    handler.removeCallbacksAndMessages(null)
                    launchAllPay(data)
                }
            }
        }
    }

    /**
     * 主动拉起 AllPay 收银台
     */
    private fun launchAllPay(data: PrePaymentOrderInfo) {
        val orderInfoModels = mutableListOf<OrderInfoBean>()
        val orderInfoModel = OrderInfoBean()
        orderInfoModel.amount = data.amount.formatFen()
        orderInfoModel.guid = data.guid
        orderInfoModel.type = "1"
        orderInfoModel.businessType = data.businessType
        orderInfoModels.add(orderInfoModel)
        val isMergePay = !TextUtils.isEmpty(data.couponPackageWaitPayOrderGuid)
        if (isMergePay) {
            val couponWaitOrder = OrderInfoBean()
            couponWaitOrder.amount = data.couponPackageWaitPayOrderAmount.formatFen()
            couponWaitOrder.guid = data.couponPackageWaitPayOrderGuid
            couponWaitOrder.type = "1"
            couponWaitOrder.businessType = data.businessType
            orderInfoModels.add(couponWaitOrder)
        }
        val totalAmount =
            if (isMergePay) data.totalWaitPayOrderAmount.formatFen() else data.amount.formatFen()
        val allPayCoreModel =
            AllPayCoreModel(orderInfoModel.businessType, data.chargeType, totalAmount, orderInfoModels).apply {
                displayMode = if (data.supportHistoryPayChannel) {
                    DisplayModeEnum.BRIEF
                } else {
                    DisplayModeEnum.NORMAL
                }
                if (data.payMainTitle.isNotEmpty()) {
                    title = data.payMainTitle
                    subTitle = data.paySubTitle
                }
            }

        HelloAllPay.createAllPay(
            hostActivity,
            allPayCoreModel,
            object : AggregateResultListener {
                override fun onSuccess() {
                    dismiss()
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                        hostActivity,
                        orderDetail?.orderGuid.orEmpty(),
                        30,
                        202
                    )
                }

                override fun onFail(code: Int, msg: String?) {
                    context?.let {
                        Toast.makeText(
                            it,
                            if (msg.isNullOrEmpty()) getString(R.string.hitch_pay_fail) else msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * 跳转订单详情并关闭弹窗
     */
    private fun navigateToOrderDetail() {
        if (hostActivity.isFinishing || hostActivity.isDestroyed) return
        dismiss()
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
            hostActivity,
            orderDetail?.orderGuid.orEmpty(),
            30,
            202
        )
    }

    /**
     * 每 5 秒重试查询免密支付状态
     */
    private fun retryFreePayLater(data: PrePaymentOrderInfo) {
        retryCount++
        handler.postDelayed({
            coroutine?.launch { queryFreePay(data) }
        }, 5000L)
    }

    private suspend fun queryFreePay(data: PrePaymentOrderInfo) {
        val request = HitchPrePaymentOrderRequest().apply {
            paySubject = "pax"
            chargeType = 1
            paxOrderGuid = orderDetail?.orderGuid.orEmpty()
            freePay = true
        }
        val result = HitchCommonRepo.getPrePaymentOrder(request)
        if (result.isSuccess && result.data != null) {
            handleFreePayResult(result.data)
        } else {
            handleFreePayResult(data)
        }
    }

    /**
     * 显示 loading
     */
    override fun showLoading() {
        val context = context ?: return
        val dialog = loadingDialog
        if (dialog == null || dialog.isShowing) {
            val builder = HMUILoadingDialog.Builder(context)
            builder.setMessage(getString(R.string.hitch_free_pay_loading))
            loadingDialog = builder.build()
        }
        loadingDialog?.show()
    }

    /**
     * 请求预支付订单并拉起 AllPay
     */
    private fun requestPrePayNew() {
        coroutine?.launch {
            val request = HitchPrePaymentOrderRequest()
            request.paySubject = "pax"
            request.chargeType = 1
            request.paxOrderGuid = orderDetail?.orderGuid.orEmpty()

            val result = HitchCommonRepo.getPrePaymentOrder(request)
            if (result.isSuccess && result.data != null) {
                launchAllPay(result.data)
            } else {
                result.msg?.takeIf { it.isNotEmpty() }?.let { toast(it) }
                dismiss()
            }
        }
    }

    /**
     * 启动免密支付
     */
    private fun startFreePay(orderGuid: String) {
        showLoading()
        coroutine?.launch {
            val request = HitchPrePaymentOrderRequest().apply {
                paySubject = "pax"
                chargeType = 1
                paxOrderGuid = orderGuid
                freePay = true
            }
            val result = HitchCommonRepo.getPrePaymentOrder(request)
            if (result.isSuccess && result.data != null) {
                handleFreePayResult(result.data)
            } else {
                loadingDialog?.hide()
                result.msg?.takeIf { it.isNotEmpty() }?.let { toast(it) }
                dismiss()
            }
        }
    }

    private fun fetchVirtualMobile() {
        coroutine?.launch {
            val result = HitchCommonRepo.getVirtualMobile(
                orderDetail?.orderGuid.orEmpty(),
                1
            )

            if (result.isSuccess) {
                val mobile = result.data
                if (mobile.isNotEmpty()) {
                    VehicleSystemActivityDelegate.dialPhone(hostActivity, mobile)
                } else {
                    Toast.makeText(
                        hostActivity,
                        getString(R.string.hitch_virtual_phone_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    internal fun buildTrackParams(): HashMap<String, String> {
        return hashMapOf(
            "pass_journey_guid" to orderDetail?.orderGuid.orEmpty(),
            "driv_journey_guid" to orderDetail?.driverInfo?.driverGuid.orEmpty(),
            "source_before_reply" to "",
            "priceDifference" to if (orderDetail?.fusionDifference() == true) "1" else "0"
        ).apply {
            val detailDickerPopupInfo = orderDetail?.dickerPopupInfo
            if (detailDickerPopupInfo != null) {
                val tipTvBargainingTip = view?.findViewById<TextView>(R.id.tvBargainingTip)
                val bargainingTvTipStr = tipTvBargainingTip?.text?.toString().orEmpty()
                val tvButtonStr = view?.findViewById<TextView>(R.id.tvButton)?.text?.toString()
                this["buttonValue"] = bargainingTvTipStr + tvButtonStr
            }
        }
    }

    private suspend fun refreshOnResume(orderGuid: String) {
        pendingRefresh = true
        val result = try {
            HitchPassengerRepo.getPassengerOrderDetail(orderGuid, null)
        } finally {
            pendingRefresh = false
        }
        if (result.isSuccess && result.data != null) {
            orderDetail = result.data
            refreshOrderViews()
        }
    }

    private suspend fun refreshPassengerOrderWork(detail: PassengerOrderDetail) {
        val result = HitchPassengerRepo.getPassengerOrderDetail(
            detail.orderGuid.orEmpty(),
            null
        )
        if (isAdded.not()) return
        if (result.isSuccess && result.data != null) {
            orderDetail = result.data
            refreshOrderViews()
        }
    }

    private fun closeClickAction() {
        val dialog = this@HitchPlatformPaxOrderDialog2
        val ubtEvent = when (sourceFrom) {
            PAGE_APP_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_ACT_CLOSE_ICON_APP_HOME_NEW
            PAGE_PASSENGER_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_ACT_CLOSE_ICON_PAX_HOMEPAGE
            else -> null
        }
        ubtEvent?.putAllBusinessInfo(buildTrackParams())?.let { event ->
            HiUBT.getInstance().track(event)
        }
        dialog.dismiss()
    }

    private fun bottomButtonClickAction() {
        requestPrePayNew()
    }

    private fun callClickAction() {
        fetchVirtualMobile()
        val event = when (sourceFrom) {
            PAGE_APP_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_ACT_CALL_ICON_APP_HOME_NEW
            PAGE_PASSENGER_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_ACT_CALL_ICON_PAX_HOMEPAGE
            else -> null
        }
        event?.putAllBusinessInfo(buildTrackParams())?.let { HiUBT.getInstance().track(it) }
    }

    private fun imClickAction() {
        val event = when (sourceFrom) {
            PAGE_APP_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_ACT_IM_ICON_APP_HOME_NEW
            PAGE_PASSENGER_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_ACT_IM_ICON_PAX_HOMEPAGE
            else -> null
        }
        event?.putAllBusinessInfo(buildTrackParams())?.let { HiUBT.getInstance().track(it) }
    }

    private fun avatarClickAction() {
        ProfileClickAction(this)()
    }

    private fun rootClickAction() {
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
            hostActivity,
            orderDetail?.orderGuid ?: "",
            30,
            202
        )
        val event = when (sourceFrom) {
            PAGE_APP_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW
            PAGE_PASSENGER_HOME -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE
            else -> null
        }
        event?.putAllBusinessInfo(buildTrackParams())?.let { ubtEvent ->
            HiUBT.getInstance().track(ubtEvent)
        }
    }
}

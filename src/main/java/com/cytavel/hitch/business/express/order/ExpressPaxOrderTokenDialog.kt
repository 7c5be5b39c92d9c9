/*
 * Shows a bottom-sheet dialog to a passenger about an express order a driver has taken, built from
 * an order detail and an optional tip. newInstance puts both objects in the arguments bundle,
 * onCreate reads them back into the two fields, and onViewCreated fills the views from them and
 * wires the close and details buttons. Binding also records in shared preferences, keyed by
 * orderGuid, that this order's tip was shown. The details button dismisses the dialog and then
 * opens the order detail by one of two routes.
 */
package com.cytavel.hitch.business.express.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class ExpressPaxOrderTokenDialog : HitchBaseDialog() {
    companion object {
        private const val orderDetailKey = "key_express_passenger_order_detail"
        private const val orderTipKey = "key_express_pax_order_tip"

        /**
         * The tip may be null; it is still put in the bundle, and onCreate then reads it back as
         * null.
         */
        fun newInstance(detail: PassengerOrderDetail, tip: PassengerOrderTip?): ExpressPaxOrderTokenDialog {
            val dialog = ExpressPaxOrderTokenDialog()
            dialog.arguments = Bundle().apply {
                putSerializable(orderDetailKey, detail)
                putSerializable(orderTipKey, tip)
            }
            return dialog
        }
    }

    private var orderDetail: PassengerOrderDetail? = null

    private var orderTip: PassengerOrderTip? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_express_pax_order_token
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe casts leave a field null when its key is missing or holds another type. A null
        // orderDetail makes both binding and the details button do nothing.
        orderDetail = arguments?.getSerializable(orderDetailKey) as? PassengerOrderDetail
        orderTip = arguments?.getSerializable(orderTipKey) as? PassengerOrderTip
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindOrderInfo()

        this.view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener { onCloseClick() }
        this.view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener { onDetailButtonClick() }
    }

    private fun bindOrderInfo() {
        // Nothing is bound when orderDetail is null, so the layout keeps its own texts. Every view
        // lookup in this block uses safe calls, so a missing view or id is skipped instead of
        // throwing.
        orderDetail?.let {
            // 记录该订单已展示过提示
            HitchSPConfig.getSpHandle(context).putBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_${it.orderGuid}", true)
            // 订单头像
            view?.findViewById<ImageView>(R.id.ivAvatar)?.let { headerImg ->
                headerImg.loadAvatar(it.driverInfo?.avatar ?: "", it.driverInfo?.avatarIndex ?: 0)
            }
            // 车辆颜色
            view?.findViewById<TextView>(R.id.tvCar)?.apply {
                // Missing driver info falls back to empty strings for both format arguments, just
                // as the avatar above falls back to "" and index 0.
                text = getString(R.string.hitch_show_car_info,
                        it.driverInfo?.vehicleColor ?: "", it.driverInfo?.vehicleModelName ?: "")
            }
            view?.findViewById<TextView>(R.id.tvDriverName)?.apply {
                text = it.driverInfo?.name ?: ""
            }

            // A null tip makes this false, so the fixed title is shown. With orderPayType 2 the
            // tip's title is used, and a null title leaves the view empty.
            val isPayType2 = orderTip?.orderPayType == 2
            view?.findViewById<TextView>(R.id.tvTitle)?.apply {
                text = if (isPayType2) orderTip?.title else "车主已接单，请尽快支付"
            }
            view?.findViewById<TextView>(R.id.tvSubTitle)?.apply {
                // This is set even when the tip is null, which clears any text the layout had.
                text = orderTip?.subTitle
            }

            view?.findViewById<TextView>(R.id.tvButton)?.apply {
                text = "查看详情"
            }
        }

    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun onDetailButtonClick() {
        runNoQuickClick {
            // The dialog is dismissed before navigating, and nothing happens at all when
            // orderDetail is null.
            orderDetail?.let { detail ->
                dismiss()
                // When mpassOrderFlag is true, the detail opens through ExpressConstantConfig,
                // which needs a non-null context. Otherwise the router service is used, with a
                // null orderGuid sent as "". If getService returns null, the call is skipped.
                if (orderTip?.mpassOrderFlag == true) {
                    context?.let {
                        ExpressConstantConfig.openOrderDetail(it, detail.orderGuid)
                    }
                } else {
                    HelloRouter.getService(IExpressService::class.java)?.startExpressOrderDetail(detail.orderGuid ?: "", "6")
                }

            }
        }
    }
}

/*
 * Shows the bottom-sheet dialog that ExpressPlatformPaxOrderMessage opens for a passenger's
 * express order, built from an order detail and an optional tip. newInstance stores both in the
 * arguments bundle, onCreate restores them into fields, and onViewCreated binds them to views and
 * then wires the close and details buttons. Binding marks the order as tipped in shared
 * preferences under the same orderGuid-based key the message checks. The details button dismisses
 * the dialog and opens the order detail either through ExpressConstantConfig or through the
 * router.
 */
package com.cytavel.hitch.business.express.order

import android.annotation.SuppressLint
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

class ExpressPlatformPaxOrderDialog : HitchBaseDialog() {
    companion object {
        private const val orderDetailKey = "key_express_passenger_order_detail"
        private const val orderTipKey = "key_express_pax_order_tip"

        /**
         * A null tip is allowed and is stored as null, so the dialog then shows its fallback
         * title.
         */
        fun newInstance(detail: PassengerOrderDetail, tip: PassengerOrderTip?): ExpressPlatformPaxOrderDialog {
            val dialog = ExpressPlatformPaxOrderDialog()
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
        return R.layout.dialog_express_platform_pax_order_token
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values that are missing or of another type become null through the safe casts. Without
        // an orderDetail, neither binding nor the details button does anything.
        orderDetail = arguments?.getSerializable(orderDetailKey) as? PassengerOrderDetail
        orderTip = arguments?.getSerializable(orderTipKey) as? PassengerOrderTip
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindOrderInfo()

        // The view and both ids must exist. Because of !! and the non-null listener calls, a
        // missing one throws here rather than being skipped.
        this.view!!.findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener { onCloseClick() }
        this.view!!.findViewById<TextView>(R.id.tvButton).setOnClickListener { onDetailButtonClick() }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOrderInfo() {
        // The block runs only with an orderDetail. Every lookup inside it uses this.view!! with a
        // non-null type, so the layout must contain all six ids.
        orderDetail?.let {
            // 记录该订单已展示过提示
            HitchSPConfig.getSpHandle(context).putBoolean("${HitchSPConfig.passengerReceivedOrderTipsKey()}_${it.orderGuid}", true)
            // 订单头像
            val headerImg: ImageView = this.view!!.findViewById(R.id.ivAvatar)
            // Without driver info, the avatar gets "" and index 0, and the car and name texts
            // below get empty strings.
            headerImg.loadAvatar(it.driverInfo?.avatar ?: "", it.driverInfo?.avatarIndex ?: 0)
            // 车辆颜色
            val carText: TextView = this.view!!.findViewById(R.id.tvCar)
            carText.text = getString(R.string.hitch_show_car_info,
                    it.driverInfo?.vehicleColor ?: "", it.driverInfo?.vehicleModelName ?: "")

            val driverNameText: TextView = this.view!!.findViewById(R.id.tvDriverName)
            driverNameText.text = it.driverInfo?.name ?: ""

            // For example, a null tip or orderPayType 1 gives the fixed title, while orderPayType
            // 2 shows the tip's title, which may be null and leave the view empty.
            val isPayType2 = orderTip?.orderPayType == 2
            val tvTitle: TextView = this.view!!.findViewById(R.id.tvTitle)
            tvTitle.text = if (isPayType2) orderTip?.title else "车主已接单，请尽快支付"

            val tvSubTitle: TextView = this.view!!.findViewById(R.id.tvSubTitle)
            // The subtitle comes only from the tip, so with no tip the view is left empty.
            tvSubTitle.text = orderTip?.subTitle

            val tvButton: TextView = this.view!!.findViewById(R.id.tvButton)
            tvButton.text = "查看详情"
        }

    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun onDetailButtonClick() {
        runNoQuickClick {
            // The dialog is dismissed first. mpassOrderFlag true routes through
            // ExpressConstantConfig when a context is available; any other value, null included,
            // asks the router for IExpressService and skips the call if none is returned.
            orderDetail?.let { detail ->
                dismiss()
                if (orderTip?.mpassOrderFlag == true) {
                    context?.let {
                        ExpressConstantConfig.openOrderDetail(it, detail.orderGuid)
                    }
                } else {
                    HelloRouter.getService(IExpressService::class.java)?.startExpressOrderDetail(detail.orderGuid, "6")
                }

            }
        }
    }
}

/*
 * Shows a bottom-sheet dialog with buttons to phone the passenger, phone the order's publisher, or
 * cancel. One of two newInstance factories packs a DriverMatchOrderInfo or an
 * AgentOrderPhoneCallAlertInfo, plus both phone numbers, into the arguments bundle. onViewCreated
 * reads them back, fills the title and subtitle, and restyles the buttons for the order-info case.
 * A call button dials only when its number is non-empty and then reports through callback, and
 * every button closes the dialog.
 */
package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.android.synthetic.main.hitch_dialog_pre_agent_order_call.*

class HitchPreAgentOrderCallDialog : HitchBaseDialog() {

    // Filled in onViewCreated from the arguments; stays null when the dialog was built from alert
    // info.
    private var orderInfo: DriverMatchOrderInfo? = null
    private var publishMobile: String = ""
    private var passengerMobile: String = ""

    companion object {
        const val PRE_ORDER_INFO_KEY = "key_pre_order_info"
        const val PASSENGER_MOBILE_KEY = "key_passenger_mobile"
        const val PUBLISH_MOBILE_KEY = "key_publish_mobile"

        /**
         * Numbers default to empty, which leaves the matching button with nothing to dial; this
         * path always stores order info, so onViewCreated applies the restyled buttons.
         */
        fun newInstance(
            orderInfo: DriverMatchOrderInfo,
            passengerMobile: String = "",
            publishMobile: String = ""
        ): HitchPreAgentOrderCallDialog {
            val dialog = HitchPreAgentOrderCallDialog()
            val bundle = Bundle().apply {
                putSerializable(PRE_ORDER_INFO_KEY, orderInfo)
                putString(PASSENGER_MOBILE_KEY, passengerMobile)
                putString(PUBLISH_MOBILE_KEY, publishMobile)
            }
            dialog.arguments = bundle
            return dialog
        }

        /**
         * The dialog for an order booked by an agent, from the call info the server gave: a button
         * whose call is not allowed gets no number and only closes the dialog. [callback] is told
         * when a dial was started.
         */
        fun newInstance(
            alertInfo: AgentOrderPhoneCallAlertInfo,
            callback: ((Boolean) -> Unit)? = null
        ): HitchPreAgentOrderCallDialog {
            val dialog = HitchPreAgentOrderCallDialog()
            dialog.arguments = Bundle().apply {
                putSerializable(ALERT_INFO_KEY, alertInfo)
                // takeIf stores null when the call is not supported, and onViewCreated turns that
                // into an empty string with orEmpty; for example hasSupportPhoneCall false gives
                // passengerMobile "" and the passenger button only dismisses.
                putString(PASSENGER_MOBILE_KEY, alertInfo.virtualMobile.takeIf { alertInfo.hasSupportPhoneCall })
                putString(PUBLISH_MOBILE_KEY, alertInfo.agentVirtualMobile.takeIf { alertInfo.hasSupportAgentPhoneCall })
            }
            // Kept in a field, not in the bundle, so a dialog the system recreates from its
            // arguments has callback null.
            dialog.callback = callback
            return dialog
        }

        const val ALERT_INFO_KEY = "key_alert_info"
    }

    var callback: ((Boolean) -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pre_agent_order_call
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        setCanceledOnTouchOutside(true)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // as? yields null when the key is absent, which is how a dialog from the alert-info
        // factory ends up with no orderInfo.
        orderInfo = arguments?.getSerializable(PRE_ORDER_INFO_KEY) as? DriverMatchOrderInfo
        publishMobile = arguments?.getString(PUBLISH_MOBILE_KEY).orEmpty()
        passengerMobile = arguments?.getString(PASSENGER_MOBILE_KEY).orEmpty()

        val alertInfo = arguments?.getSerializable(ALERT_INFO_KEY) as? AgentOrderPhoneCallAlertInfo

        (orderInfo?.agentVirtualPopTitle ?: alertInfo?.title)?.takeIf { it.isNotEmpty() }?.let {
            tvTitle.text = it
        }
        (orderInfo?.agentVirtualPopSubTitle ?: alertInfo?.subTitle)?.takeIf { it.isNotEmpty() }?.let {
            tvSubTitle.text = it
        }
        // Only the order-info path gets this look: a filled passenger button with white text and
        // icon, and an outlined blue publisher button.
        orderInfo?.let {
            context?.run {
                tvPax.setTextColor(getContextColor(this, R.color.hitch_color_ffffff))
                tvPublisher.setTextColor(getContextColor(this, R.color.user_color_0081F1))
                imgPax.setImageResource(R.drawable.hitch_ic_telephine_white)
                imgPublisher.setImageResource(R.drawable.hitch_ic_telephone_blue)
                llCallPassenger.background = getDrawable(R.drawable.hitch_order_console_button_bg)
                llCallPublishOrderPeople.background =
                    getDrawable(R.drawable.hitch_shape_bg_radius_8_stroke_0081f1)
            }
        }

        llCallPassenger.setOnClickListener { onCallPassengerClicked(it) }
        llCallPublishOrderPeople.setOnClickListener { onCallPublisherClicked(it) }
        tvCancel.setOnClickListener { onCancelClicked(it) }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    // dismiss runs even when context is null or the number is empty; callback is invoked only with
    // true, after a dial was requested.
    private fun onCallPassengerClicked(view: View) {
        context?.run {
            if (passengerMobile.isNotEmpty()) {
                VehicleSystemActivityDelegate.instance.dialPhone(this, passengerMobile)
                callback?.invoke(true)
            }
        }
        dismiss()
    }

    private fun onCallPublisherClicked(view: View) {
        context?.run {
            if (publishMobile.isNotEmpty()) {
                VehicleSystemActivityDelegate.instance.dialPhone(this, publishMobile)
                callback?.invoke(true)
            }
        }
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }
}

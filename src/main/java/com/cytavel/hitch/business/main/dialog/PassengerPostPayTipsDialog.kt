/*
 * A bottom-sheet dialog that shows a passenger the driver, the car and the popup texts of one
 * order, in one of two variants chosen by the type constants. newInstance packs the order, the
 * home-page flag and the type into the fragment arguments. onCreate reads them back into fields,
 * logs the page view and registers a page-out log for dismissal. onViewCreated fills the views
 * from the order and wires the close icon and the main button. Each of these logs analytics keyed
 * by type and source and then dismisses the dialog, and only the main button can open the order
 * detail screen.
 */
package com.cytavel.hitch.business.main.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class PassengerPostPayTipsDialog : HitchBaseDialog() {
    private var orderDetail: PassengerOrderDetail? = null

    private var fromHomePage: Boolean = false

    /**
     * Defaults to auto-confirm. A value other than the two constants skips the per-type onEvent
     * calls, but it is still logged with pay_type "1".
     */
    private var type: Int = TYPE_AUTO_CONFIRM

    companion object {
        fun newInstance(
            orderDetail: PassengerOrderDetail,
            fromHomePage: Boolean = false,
            type: Int = TYPE_AUTO_CONFIRM
        ): PassengerPostPayTipsDialog {
            val args = Bundle()
            // The order travels inside the arguments Bundle, so onCreate can restore it when the
            // fragment is recreated instead of relying on constructor state.
            args.putSerializable(KEY_ORDER_DETAIL, orderDetail)
            args.putBoolean(KEY_HOME_PAGE, fromHomePage)
            args.putInt(KEY_TYPE, type)
            return PassengerPostPayTipsDialog().also { it.arguments = args }
        }

        const val TYPE_AUTO_CONFIRM = 1
        const val TYPE_FREE_PAY = 2

        private const val KEY_ORDER_DETAIL = "key_passenger_order_tips"
        private const val KEY_HOME_PAGE = "key_home_page"
        private const val KEY_TYPE = "key_type"
    }

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun getContentViewId(): Int = R.layout.hitch_dialog_passenger_post_pay_tips

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null if the key is missing or holds another type. The dialog then
        // binds nothing, and every log sends an empty guid.
        orderDetail = arguments?.getSerializable(KEY_ORDER_DETAIL) as? PassengerOrderDetail
        fromHomePage = arguments?.getBoolean(KEY_HOME_PAGE) ?: false
        // The elvis covers null arguments. getInt's own default covers a missing key.
        type = arguments?.getInt(KEY_TYPE, TYPE_AUTO_CONFIRM) ?: TYPE_AUTO_CONFIRM
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_REPLIED_REMIND_FLOAT)
        // The listener is registered here, so the page-out event fires on every dismissal,
        // including the dismiss() calls made by both click handlers.
        setOnDismissListener {
            // Mapping example: TYPE_FREE_PAY opened from the home page logs pay_type "1" and
            // source "2". Auto-confirm opened elsewhere logs "2" and "3".
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_PAX_REPLIED_REMIND_FLOAT_OUT,
                "pax_journey_guid" to (orderDetail?.orderGuid ?: ""),
                "pay_type" to if (type == TYPE_AUTO_CONFIRM) "2" else "1",
                "source" to if (fromHomePage) "2" else "3")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps cannot close the sheet, so it leaves through the close icon, the button or
        // other dismiss paths.
        setCanceledOnTouchOutside(false)
        bindOrderInfo()
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            // The per-type event names differ, but the payload is the same. The payload is an
            // order_id and a numeric background_page (2 for the home page, 3 otherwise) serialized
            // to JSON.
            if (type == TYPE_AUTO_CONFIRM) {
                HitchUbt.onEvent(requireActivity(), HitchClickUbtLogValues.CLICK_PAX_AUTO_CONFIRM_DIALOG_CLOSE,
                    "additionType" to "订单信息",
                    "additionValue" to hashMapOf<String, Any>(
                        "order_id" to (orderDetail?.orderGuid ?: ""),
                        "background_page" to if (fromHomePage) 2 else 3
                    ).toJson()
                )
            } else if (type == TYPE_FREE_PAY) {
                HitchUbt.onEvent(requireActivity(), HitchClickUbtLogValues.CLICK_PAX_FREE_PAY_CONFIRM_DIALOG_CLOSE,
                    "additionType" to "订单信息",
                    "additionValue" to hashMapOf<String, Any>(
                        "order_id" to (orderDetail?.orderGuid ?: ""),
                        "background_page" to if (fromHomePage) 2 else 3
                    ).toJson()
                )
            }
            // This generic click event is sent for any type, in addition to the per-type event
            // above.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_REPLIED_FLOAT_CLOSE,
                "pax_journey_guid" to (orderDetail?.orderGuid ?: ""),
                "pay_type" to if (type == TYPE_AUTO_CONFIRM) "2" else "1",
                "source" to if (fromHomePage) "2" else "3")
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvButton).setOnClickListener {
            if (type == TYPE_AUTO_CONFIRM) {
                HitchUbt.onEvent(requireActivity(), HitchClickUbtLogValues.CLICK_PAX_AUTO_CONFIRM_DIALOG_BUTTON,
                    "additionType" to "订单信息",
                    "additionValue" to hashMapOf<String, Any>(
                        "order_id" to (orderDetail?.orderGuid ?: ""),
                        "background_page" to if (fromHomePage) 2 else 3
                    ).toJson()
                )
            } else if (type == TYPE_FREE_PAY) {
                HitchUbt.onEvent(requireActivity(), HitchClickUbtLogValues.CLICK_PAX_FREE_PAY_CONFIRM_DIALOG_BUTTON,
                    "additionType" to "订单信息",
                    "additionValue" to hashMapOf<String, Any>(
                        "order_id" to (orderDetail?.orderGuid ?: ""),
                        "background_page" to if (fromHomePage) 2 else 3
                    ).toJson()
                )
            }
            // The same three fields as the page-out log, so clicks and exits can be matched per
            // order.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_REPLIED_FLOAT_TO_DETAIL,
                "pax_journey_guid" to (orderDetail?.orderGuid ?: ""),
                "pay_type" to if (type == TYPE_AUTO_CONFIRM) "2" else "1",
                "source" to if (fromHomePage) "2" else "3")
            // Navigation happens only from the home page. From other screens the button just
            // closes the sheet, and a null order skips navigation as well.
            if (fromHomePage) {
                orderDetail?.let {
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                        requireActivity(), it.orderGuid, it.status, 202
                    )
                }
            }
            dismiss()
        }
    }

    private fun bindOrderInfo() {
        // With no order, the views keep their layout defaults.
        orderDetail?.let { order ->
            val ivAvatar:ImageView = requireView().findViewById(R.id.ivAvatar)
            val driverInfo=order.driverInfo
            val avatarUrl = driverInfo?.avatar ?: ""
            // A missing driver falls back to an empty URL and avatar index 0.
            ivAvatar.loadAvatar(avatarUrl, driverInfo?.avatarIndex ?: 0)

            requireView().findViewById<TextView>(R.id.tvCar).text =
                getString(R.string.hitch_show_car_info, driverInfo?.vehicleColor, driverInfo?.vehicleModelName)

            requireView().findViewById<TextView>(R.id.tvDriverName).text = driverInfo?.name

            // The rating row appears only when orderTimes is positive. For example, 0 or missing
            // driver info hides both the star icon and its text.
            if ((driverInfo?.orderTimes ?: 0) > 0) {
                requireView().findViewById<View>(R.id.ivStar).makeVisible()
                requireView().findViewById<View>(R.id.tvStar).makeVisible()
                // A null rating shows an empty string rather than a formatted value.
                requireView().findViewById<TextView>(R.id.tvStar).text=driverInfo?.rating?.let { formatRate(it) } ?: ""
            } else {
                requireView().findViewById<View>(R.id.ivStar).makeGone()
                requireView().findViewById<View>(R.id.tvStar).makeGone()
            }

            // A null popupInfo assigns null text, which the TextView shows as empty.
            requireView().findViewById<TextView>(R.id.tvButton).text = order.popupInfo?.buttonText

            requireView().findViewById<TextView>(R.id.tvTitle).text = order.popupInfo?.title
            requireView().findViewById<TextView>(R.id.tvSubTitle).text = order.popupInfo?.subTitle
        }
    }

}

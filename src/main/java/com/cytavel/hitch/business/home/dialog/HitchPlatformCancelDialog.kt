/*
 * Shows a bottom-sheet dialog telling the user that an order was cancelled, built from an
 * OrderCancelDialogEntity that newInstance stores in the fragment arguments. onCreate reads the
 * entity back. onViewCreated then logs a page view, fills the views through bindEntity, wires four
 * click handlers and registers a dismiss listener that logs a page-out event. The confirm, detail
 * and close handlers dismiss first, then log analytics; confirm and detail then hand the entity to
 * HitchCancelDialogManager or open an order detail screen. businessType 1 (passenger) and 2
 * (driver) pick the branch throughout, while cancelType, hasMatched, hasPostPay and
 * sysAutoJourneyGuid pick which event is logged.
 */
package com.cytavel.hitch.business.home.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

class HitchPlatformCancelDialog : HitchBaseDialog() {
    /**
     * Set only in onCreate and null when the arguments lack an entity of this type; every handler
     * and the dismiss listener guard on it with let, so a null entity leaves the dialog doing
     * nothing but dismissing.
     */
    private var cancelEntity: OrderCancelDialogEntity? = null

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getSerializable returns null for a missing key and the safe cast turns a wrong type into
        // null instead of throwing.
        cancelEntity = arguments?.getSerializable(ENTITY_KEY) as? OrderCancelDialogEntity
        // Marks the entity before onConfirmClick passes it on to HitchCancelDialogManager.
        cancelEntity?.ubtSource = 1
    }

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_platform_order_cancel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page view is logged only when an entity exists; any businessType other than 1 is
        // logged as the driver page.
        cancelEntity?.let {
            if (it.businessType == 1) {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CANCELED_REMIND_FLOAT)
            } else {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CANCELED_REMIND_FLOAT)
            }
            bindEntity(it)
        }
        // Listeners are attached even without an entity; the handlers then only dismiss, or do
        // nothing for the root click.
        view.findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener(this::onConfirmClick)
        requireView().findViewById<TextView>(R.id.tvEnterDetail).setOnClickListener(this::onDetailClick)
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener(this::onCloseClick)
        requireView().findViewById<LinearLayout>(R.id.llRoot).setOnClickListener(this::onRootClick)

        // Runs on every dismissal, including the ones the button handlers trigger, so each closing
        // path also produces one page-out event with the passenger or driver parameter map.
        setOnDismissListener { di ->
            cancelEntity?.let {
                val eventEnum: HitchPageOutEvent
                val params: HashMap<String, String>
                if (it.businessType == 1) {
                    // 乘客端
                    eventEnum = HitchPageOutUbtLogValues.PAGE_PAX_CANCELED_REMIND_FLOAT_OUT
                    params = buildPaxCancelParams(it)
                } else {
                    // 司机端
                    eventEnum = HitchPageOutUbtLogValues.PAGE_DRIV_CANCELED_REMIND_FLOAT_OUT
                    params = buildDriverCancelParams(it)
                }
                HitchUbt.trackPageOutHash(eventEnum, params)
            }
        }
    }

    /**
     * Builds the business info for the two passenger-side CancelUbt events: orderGuid is sent as
     * the passenger journey, the driver journey comes from driverOrderDetail, missing values
     * become empty strings and the status is fixed at "-1".
     */
    private fun buildJourneyParams(): HashMap<String, String> {
        val entity = cancelEntity
        val orderId = entity?.orderGuid ?: ""
        val journeyId = entity?.driverOrderDetail?.driverJourneyGuid ?: ""

        return hashMapOf(
            "pass_journey_guid" to orderId,
            "driv_journey_guid" to journeyId,
            "pass_journey_status" to "-1"
        )
    }

    /**
     * Order here is dismiss, the confirm click event, the break-promise click tagged with the
     * entity's own getUbtClickType, then HitchCancelDialogManager.handleCancelEntity with true as
     * its third argument.
     */
    private fun onConfirmClick(view: View) {
        dismiss()
        cancelEntity?.let {
            trackConfirmEvent(it)
            trackBreakPromiseClick(it, clickType = it.getUbtClickType())
            HitchCancelDialogManager.handleCancelEntity(requireActivity(), it, true)
        }
    }

    /**
     * Passenger orders log an extra CancelUbt event and a break-promise click with type "1", then
     * open the passenger detail; driver orders open the driver detail without a break-promise
     * click; any other businessType only gets the two tracking calls and no navigation.
     */
    private fun onDetailClick(view: View) {
        dismiss()
        cancelEntity?.let {
            trackDetailEvent(it)
            trackRemindToDetail(it)
            when (it.businessType) {
                1 -> {
                    val event = CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW.putAllBusinessInfo(buildJourneyParams())
                    event?.let { HiUBT.getInstance().track(event) }
                    trackBreakPromiseClick(it, clickType = "1")
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(requireActivity(), it.orderGuid ?: "", -1, 202)

                }
                2 -> {
                    // Prefers cancelPaxOrderId and falls back to passengerOrderId, the reverse of
                    // buildDriverCancelParams; for example cancelPaxOrderId "" with
                    // passengerOrderId "P1" gives "P1", and both missing gives "".
                    val passGuid = if (it.cancelPaxOrderId.isNullOrEmpty()) it.passengerOrderId ?: "" else it.cancelPaxOrderId ?: ""
                    val journeyGuid = it.driverOrderDetail?.driverJourneyGuid ?: ""
                    HitchOrderDetailDriverActivity.startByPassengerGuid(requireActivity(), passGuid, journeyGuid, 202)
                }
            }
        }
    }

    /**
     * Close logs the break-promise click with type "4"; the page-out event comes from the dismiss
     * listener.
     */
    private fun onCloseClick(view: View) {
        dismiss()
        cancelEntity?.let {
            trackBreakPromiseClick(it, clickType = "4")
        }
    }

    /**
     * Tapping the card body does not dismiss; it only logs a CancelUbt event, and only for
     * passenger orders.
     */
    private fun onRootClick(view: View) {
        cancelEntity?.let {
            if (it.businessType == 1) {
                val event = CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW.putAllBusinessInfo(buildJourneyParams())
                event?.let { HiUBT.getInstance().track(event) }
            }
        }
    }

    /**
     * Fills the views from the entity in a fixed order, so later steps overwrite earlier ones: the
     * title starts as entity.title and may be replaced twice below, and the content line joins
     * cancelTime and cancelReason through a two-argument string resource with empty strings for
     * nulls.
     */
    private fun bindEntity(entity: OrderCancelDialogEntity) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = entity.title
        requireView().findViewById<TextView>(R.id.tvContent).text =
            requireActivity().getString(
                R.string.hitch_two_string_with_blank, entity.cancelTime
                    ?: "", entity.cancelReason ?: ""
            )

        // The tip is shown only when it is non-empty and the cancel is not a registration failure;
        // when cancelReasonTip is null the view's visibility is left as the layout sets it.
        entity.cancelReasonTip?.let { tip ->
            if (!tip.isNullOrEmpty() && !entity.registerFailCancel) {
                //为空字符串不显示
                requireView().findViewById<View>(R.id.tvCancelTips).makeVisible()
                requireView().findViewById<TextView>(R.id.tvCancelTips).text = tip.replace("", "").replace("", "")
            } else {
                requireView().findViewById<View>(R.id.tvCancelTips).makeGone()
            }
        }

        requireView().findViewById<TextView>(R.id.tvTime).text = entity.orderTime
        val startAddr = entity.startAddress
        val endAddr = entity.endAddress
        // Comparing nullable city codes means two missing addresses count as same-city (null
        // equals null) while one missing address counts as cross-city; the flag is passed to
        // setCityAddress for both address rows.
        val crossCity = startAddr?.cityCode != endAddr?.cityCode
        requireView().findViewById<TextView>(R.id.tvStartAddress).setCityAddress(crossCity, startAddr?.cityName, startAddr?.shortAddr
            ?: "")
        requireView().findViewById<TextView>(R.id.tvEndAddress).setCityAddress(crossCity, endAddr?.cityName, endAddr?.shortAddr ?: "")

        // True when the entity carries a non-empty sysAutoJourneyGuid; it drives the title, the
        // button text and the "if_remain_journey" parameter.
        val hasSaveOrder = !(entity.sysAutoJourneyGuid.isNullOrEmpty())
        // 乘客携带行程未发单的取消订单弹窗文案
        if (hasSaveOrder && entity.businessType == 1) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_platform_cancel_dialog_subtitle)
        }

        // 有失约信息时展示卡片，隐藏原文案
        if (entity.breakPromiseDslInfo != null && entity.breakPromiseDslInfo?.isValid == true) {
            // 携带行程未发弹窗文案
            if (hasSaveOrder) {
                // This title override applies to both business types, so it wins over the
                // passenger title set just above.
                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.hitch_order_cancel_dialog_passenger_break_promise_title)
            }
            requireView().findViewById<View>(R.id.tvContent).makeGone()
            val banner = requireView().findViewById<MagicBannerView>(R.id.mbvBreakPromiseCard)
            if (entity.breakPromiseDslInfo != null && entity.breakPromiseDslInfo?.isValid == true) {
                val listenerView: View? = null
                banner.loadBanner(
                    entity.breakPromiseDslInfo!!.toMagicInfo(), null, object : OnBannerLoadStateListener {
                        override fun onLoadSuccess() {
                            listenerView?.makeVisible()
                            banner.makeVisible()
                            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_BREAK_PROMISE_POPUP, entity.commonBreakPromiseUbtParams())
                        }

                        override fun onLoadFailed() {
                            listenerView?.makeGone()
                            banner.makeGone()
                        }

                        override fun onLoadPartialSuccessOrFailed(successList: List<MagicViewInfo>, failedList: List<MagicViewInfo>) {
                            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_BREAK_PROMISE_POPUP, entity.commonBreakPromiseUbtParams())
                            listenerView?.makeVisible()
                            banner.makeVisible()
                        }
                    }
                )
                banner.setOnBannerCubeCallNativeListener(object : OnBannerCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any>, position: Int) {
                    }
                })
            } else {
                banner.makeGone()
            }
        }
        // Picks the confirm button text; for example businessType 1, no saved journey and
        // driverEnablePooling false gives hitch_republish, while registerFailCancel true hides the
        // detail link and its spacer and shows the check-order text regardless of the other
        // fields.
        val string = if (!entity.registerFailCancel) {
            if (hasSaveOrder) {
                if (entity.businessType != 2) {
                    getString(R.string.hitch_cancel_passenger_button)
                } else {
                    getString(R.string.hitch_cancel_driver_button)
                }
            } else {
                if (!entity.driverEnablePooling) {
                    getString(R.string.hitch_republish)
                } else {
                    getString(R.string.hitch_cancel_driver_button)
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvEnterDetail).makeGone()
            requireView().findViewById<View>(R.id.space).makeGone()
            getString(R.string.hitch_passenger_check_order)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvConfirm).text = string
    }

    /**
     * Maps businessType and cancelType to a click event; for example driver (2), cancelType 2,
     * hasMatched true and hasPostPay 0 gives NOT_PAY_REPUBLISH. For driver cancelType 1 the
     * pooling check comes before the saved-journey check. Combinations not listed fall back to an
     * empty HitchEvent, which is still sent.
     */
    private fun trackConfirmEvent(entity: OrderCancelDialogEntity) {
        val clickType: HitchEvent = when (entity.businessType) {
            2 -> {
                when (entity.cancelType) {
                    1 -> {
                        if (entity.driverEnablePooling) {
                            // 司机开启拼单时为拼单邀请
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_POOLING_INVITE
                        } else if (!(entity.sysAutoJourneyGuid.isNullOrEmpty())) {
                            // 携带行程时为邀请
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_SAVE_INVITE
                        } else {
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_NOT_SAVE_REPUBLISH
                        }
                    }
                    2 -> {
                        if (entity.hasMatched) {
                            if (entity.hasPostPay == 1) {
                                HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_CONFIRM_REPUBLISH
                            } else {
                                HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_PAY_REPUBLISH
                            }
                        } else {
                            HitchEvent()
                        }
                    }
                    4 -> {
                        if (entity.hasMatched) {
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_SERVICE_REPUBLISH
                        } else {
                            HitchEvent()
                        }
                    }
                    else -> {
                        HitchEvent()
                    }
                }
            }
            1 -> {
                when (entity.cancelType) {
                    3 -> {
                        if (!(entity.sysAutoJourneyGuid.isNullOrEmpty())) {
                            HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_INVITE
                        } else {
                            HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER_PUBLISH
                        }
                    }
                    2 -> {
                        if (entity.hasMatched) {
                            if (entity.hasPostPay == 1) {
                                HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_NOT_CONFIRM_PUBLISH
                            } else {
                                HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_NOT_PAY_PUBLISH
                            }
                        } else {
                            HitchEvent()
                        }
                    }
                    4 -> {
                        if (entity.hasMatched) {
                            HitchClickUbtLogValues.CLICK_HOME_PAX_PAX_DIALOG_CUSTOMER_CANCEL_PUBLISH
                        } else {
                            HitchEvent()
                        }
                    }
                    else -> HitchEvent()
                }
            }
            else -> HitchEvent()
        }
        // The event carries an empty additionType and an additionValue holding a JSON object with
        // the order_id key, set to orderGuid or "".
        HitchUbt.onEvent(
            requireActivity(), clickType,
            "additionType" to "",
            "additionValue" to hashMapOf("order_id" to (entity.orderGuid ?: "")).toJson()
        )
    }

    /**
     * Same decision tree as trackConfirmEvent but selecting the DETAIL events, so a change to the
     * branching in one method usually needs the same change in the other.
     */
    private fun trackDetailEvent(entity: OrderCancelDialogEntity) {
        val clickType: HitchEvent = when (entity.businessType) {
            2 -> {
                when (entity.cancelType) {
                    1 -> {
                        if (entity.driverEnablePooling) {
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_POOLING_DETAIL
                        } else if (!(entity.sysAutoJourneyGuid.isNullOrEmpty())) {
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_SAVE_DETAIL
                        } else {
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_NOT_SAVE_DETAIL
                        }
                    }
                    2 -> {
                        if (entity.hasMatched) {
                            if (entity.hasPostPay == 1) {
                                HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_CONFIRM_DETAIL
                            } else {
                                HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_PAY_DETAIL
                            }
                        } else {
                            HitchEvent()
                        }
                    }
                    4 -> {
                        if (entity.hasMatched) {
                            HitchClickUbtLogValues.CLICK_HOME_CANCEL_DIALOG_DRIVER_SERVICE_DETAIL
                        } else {
                            HitchEvent()
                        }
                    }
                    else -> HitchEvent()
                }
            }
            1 -> {
                when (entity.cancelType) {
                    3 -> {
                        if (!(entity.sysAutoJourneyGuid.isNullOrEmpty())) {
                            HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_DETAIL
                        } else {
                            HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER_DETAIL
                        }
                    }
                    2 -> {
                        if (entity.hasMatched) {
                            if (entity.hasPostPay == 1) {
                                HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_NOT_CONFIRM_DETAIL
                            } else {
                                HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_NOT_PAY_DETAIL
                            }
                        } else {
                            HitchEvent()
                        }
                    }
                    4 -> {
                        if (entity.hasMatched) {
                            HitchClickUbtLogValues.CLICK_HOME_PAX_DIALOG_CUSTOMER_CANCEL_DETAIL
                        } else {
                            HitchEvent()
                        }
                    }
                    else -> {
                        HitchEvent()
                    }
                }
            }
            else -> HitchEvent()
        }
        HitchUbt.onEvent(
            requireActivity(), clickType,
            "additionType" to "",
            "additionValue" to hashMapOf("order_id" to (entity.orderGuid ?: "")).toJson()
        )
    }

    /**
     * newInstance is the way to build this dialog: the entity travels in the arguments Bundle
     * under ENTITY_KEY, which onCreate reads back, so the dialog can be rebuilt from its arguments
     * after recreation.
     */
    companion object {
        private const val ENTITY_KEY = "key_dialog_cancel_entity"
        fun newInstance(entity: OrderCancelDialogEntity): HitchPlatformCancelDialog {
            return HitchPlatformCancelDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ENTITY_KEY, entity)
                }
            }
        }
    }

    /**
     * Logs the move-to-detail click with the matching parameter map; businessType values other
     * than 1 and 2 log nothing.
     */
    private fun trackRemindToDetail(entity: OrderCancelDialogEntity) {
        when (entity.businessType) {
            1 -> HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_TO_DETAIL, buildPaxCancelParams(entity))
            2 -> HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_DETAIL, buildDriverCancelParams(entity))
        }
    }

    // 乘客取消弹窗打点参数
    private fun buildPaxCancelParams(entity: OrderCancelDialogEntity): HashMap<String, String> {
        // The reason code is set only for cancelType 2 with a match: hasPostPay 1 gives "3", any
        // other hasPostPay gives "2"; unmatched orders and every other cancelType give "". For
        // example cancelType 2, matched, hasPostPay 0 yields "2". "source" is always "1".
        val passengerGuid = entity.orderGuid
        val hasSaveOrder = if (entity.sysAutoJourneyGuid.isNullOrEmpty()) "0" else "1"
        val reason = when (entity.cancelType) {
            2 -> "${if (entity.hasMatched) if (entity.hasPostPay == 1) "3" else "2" else ""}"
            else -> ""
        }
        return hashMapOf(
            "pax_journey_guid" to (passengerGuid ?: ""),
            "cancel_reason" to reason,
            "if_remain_journey" to hasSaveOrder,
            "source" to "1"
        )
    }

    // 司机取消弹窗打点参数，取乘客订单ID
    private fun buildDriverCancelParams(entity: OrderCancelDialogEntity): HashMap<String, String> {
        // Prefers passengerOrderId and falls back to cancelPaxOrderId when it is null or empty; a
        // null result is sent as "". The rest of the map is built the same way as for passengers.
        val passengerGuid = if (entity.passengerOrderId.isNullOrEmpty()) entity.cancelPaxOrderId else entity.passengerOrderId
        val hasSaveOrder = if (entity.sysAutoJourneyGuid.isNullOrEmpty()) "0" else "1"
        val reason = when (entity.cancelType) {
            2 -> "${if (entity.hasMatched) if (entity.hasPostPay == 1) "3" else "2" else ""}"
            else -> ""
        }
        return hashMapOf(
            "pax_journey_guid" to (passengerGuid ?: ""),
            "cancel_reason" to reason,
            "if_remain_journey" to hasSaveOrder,
            "source" to "1"
        )
    }

    /**
     * 失约卡片点击打点
     */
    private fun trackBreakPromiseClick(entity: OrderCancelDialogEntity, clickType: String) {
        // Logs only when the break-promise info is valid, adding the given clickType to the
        // entity's common break-promise parameters; callers pass getUbtClickType on confirm, "1"
        // on passenger detail and "4" on close.
        if (entity.breakPromiseDslInfo?.isValid == true) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_BREAK_PROMISE_POPUP,
                entity.commonBreakPromiseUbtParams().apply { put("clickType", clickType) })
        }
    }
}

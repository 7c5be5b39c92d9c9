package com.cytavel.hitch.business.order.details.newdriver

import androidx.lifecycle.lifecycleScope
import com.cytavel.business.hitch.common.config.HitchGreyConfigManager
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitch.business.model.passenger.ComplainInfo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFeeReasonDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchComplainedDialog
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.widget.HitchInputCodeDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    companion object {
    }

    var inputCodeDialog: HitchInputCodeDialog? = null

    override fun showDriverFeeTips(
        reasons: List<DriverFeeReason>?,
        mainTitle: String?,
        subTitle: String?
    ) {
        // Nothing is shown or tracked when reasons is null or empty.
        if (reasons != null && reasons.isNotEmpty()) {
            // With no fragment manager (fragment detached), both the dialog and its exposure event
            // are skipped.
            fragmentManager?.let {
                val dialog = HitchDriverFeeReasonDialog.getInstance(
                    ArrayList(reasons),
                    mainTitle,
                    subTitle
                )
                dialog.setListener {
                    dialog.dismiss()
                }
                dialog.setContactPassengerBofy {
                    callPassenger()
                    // A missing passenger status is reported as -1 here, while the exposure event
                    // below reports 0.
                    DetailDriverUbt.Click.FEE_DIALOG_CONTACT_PASSENGER
                        .putBusinessInfo("driv_journey_guid", orderDetail?.driverJourneyGuid)
                        .putBusinessInfo("pass_journey_guid", paxJourney?.passengerJourneyGuid)
                        .putBusinessInfo(
                            "pass_journey_status",
                            paxJourney?.orderStatus ?: -1
                        )
                        ?.let { event -> HiUBT.getInstance().track(event) }
                }
                dialog.show(it)
                DetailDriverUbt.Expose.DRIVER_FEE_TIPS_DIALOG
                    .putBusinessInfo("driv_journey_guid", presenter.driverOrderDetail?.driverJourneyGuid)
                    .putBusinessInfo("pass_journey_guid", presenter.driverPaxJourney?.passengerJourneyGuid)
                    .putBusinessInfo(
                        "pass_journey_status",
                        presenter.driverPaxJourney?.orderStatus ?: 0
                    )
                    ?.let { event -> HiUBT.getInstance().track(event) }
            }
        }
    }

    fun showCodeError(errorMsg: String?) {
        // Does nothing unless a code dialog is held. Clearing the code makes the user re-enter all
        // of it after an error.
        inputCodeDialog?.apply {
            showErrorMsg(errorMsg)
            clearCode()
        }
    }

    /**
     * Both the true and false variants of the tag are removed. A null guid produces keys ending in
     * "null", because that is how Kotlin string templates render null.
     */
    fun clearMapRouteSelectTag(passengerGuid: String?) {
        HitchSPConfig.getSpStore()
            .remove("key_driver_map_route_select_tag_true_$passengerGuid")
        HitchSPConfig.getSpStore()
            .remove("key_driver_map_route_select_tag_false_$passengerGuid")
    }

    fun complained(complainInfo: ComplainInfo?) {
        activity?.supportFragmentManager?.let {
            // Runs only when the fragment is attached to an activity, just before the dialog is
            // shown.
            beforeShowComplained()
            HitchComplainedDialog.getInstance(complainInfo).apply {
                // Closing and a successful complaint both reload the detail the same way.
                setCloseComplainCallBack { reloadDetailAfterComplain() }
                setComplainSuccess { reloadDetailAfterComplain() }
                setAllowComplainCallBack { reloadDetailAfterAllowComplain() }
            }.show(it)
        }
    }

    fun dismissInputCodeDialog() {
        inputCodeDialog?.dismiss()
    }

    fun showFreeOrderConfirmDialog(
        driverOrderGuid: String?,
        paxOrderGuid: String?,
        amount: Int,
        blessText: String?,
        maxAmount: Int
    ) {
        // With no context, neither the confirm dialog nor its exposure event appears.
        context?.let { context ->

            val textSize = DeviceUtil.dp2px(context, 18f)

            val richText = RichText.create(
                listOf(
                    RichText.Content("是否确认为乘客减免", "#242629", textSize, textStyle = 1),
                    RichText.Content(amount.formatMoney(), "#FE7619", textSize, textStyle = 1),
                    RichText.Content("元", "#242629", textSize, textStyle = 1),
                )
            )

            HitchDriverFreeOrderConfirmDialog(
                richText,
                "确认后车费不可撤回，确认减免后从您的油费中扣除给乘客"
            ).apply {
                // The dialog is dismissed on each emission of the freeOrder flow, so it stays open
                // if the flow emits nothing. Collection is tied to the fragment's lifecycleScope.
                setConfirm {
                    detailViewModel
                        .freeOrder(driverOrderGuid, paxOrderGuid, amount, blessText)
                        .onEach { dismiss() }
                        .launchIn(lifecycleScope)
                }
            }.show(childFragmentManager)
            // Tracked when the dialog is shown, carrying both the maximum and the chosen amount as
            // strings.
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_FREEFEE_SECONDCONFIRM,
                presenter.freeOrderUbtParams.apply {
                    put("driv_order_amount", maxAmount.toString())
                    put("value_freefee", amount.toString())
                }
            )
        }
    }

    fun ensureLocationEnable(block: () -> Unit) {
        coroutine.launch {
            // When the grey switch is off, block runs with no GPS or permission check.
            val driverSwitch = HitchGreyConfigManager.isGreyEnabled(mActivity, "driver.location.auth.check")
            if (!driverSwitch) {
                block()
                return@launch
            }
            val isGpsEnable = isGpsEnabled()
            val isIntEnable = VehiclePermissionDelegate.hasLocationPermission(mActivity)

            // block runs only when GPS and location permission are both on. Otherwise the tip
            // dialog is shown and block is never called.
            if (isGpsEnable && isIntEnable) {
                block()
            } else {
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_NO_LOCATION_PERMISSION,
                    presenter.getNewUbtBaseParams()
                )

                // One dialog instance is kept and reused. Its click listener dismisses the stored
                // instance.
                var dialog = locationTipDialog
                if (dialog == null) {
                    dialog = HitchLocationTipDialog.Builder().apply {
                        setClickListener { locationTipDialog?.dismiss() }
                    }.build()
                    locationTipDialog = dialog
                }
                // When the dialog is already showing, it is not shown again and no page event is
                // tracked twice.
                if (!dialog.isShowing) {
                    val ubtBaseParams = presenter.getNewUbtBaseParams()
                    // 3: GPS and permission both off, 2: GPS off, 1: permission missing
                    val type = if (!isGpsEnable && !isIntEnable) {
                        "3"
                    } else if (!isGpsEnable) {
                        "2"
                    } else {
                        "1"
                    }
                    // Maps the passenger status to a tip status: "10" becomes "2", "30" becomes
                    // "3", "40" and "50" become "4", and anything else, including a missing value,
                    // becomes "".
                    val status = when (ubtBaseParams["pax_journey_status"]) {
                        "10" -> "2"
                        "30" -> "3"
                        "40", "50" -> "4"
                        else -> ""
                    }
                    // A missing guid is sent as an empty string.
                    val paxJourneyGuid = ubtBaseParams["pax_journey_guid"]
                        ?: ""
                    val map = hashMapOf(
                        "status" to status,
                        "pax_journey_guid" to paxJourneyGuid,
                        "type" to type
                    )
                    dialog.show(childFragmentManager, "location tip")
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT, map)
                    // The page-out event reuses the same map as the page event, so both carry
                    // identical status, guid and type.
                    dialog.setOnDismissListener {
                        HitchUbt.trackPageOutHash(
                            HitchPageOutUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT,
                            map
                        )
                    }
                }
            }
        }
    }
}

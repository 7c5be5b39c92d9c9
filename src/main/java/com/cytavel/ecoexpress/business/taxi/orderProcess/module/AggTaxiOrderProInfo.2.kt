package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.content.DialogInterface
import android.graphics.Color
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.biztoolkit.basis.obj.string.highlightBetween
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.eco_middle_business.data.business.common.model.EcoAddrInfo
import com.cytavel.eco_middle_business.data.business.pay.model.EcoPayResult
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.ecoexpress.business.common.data.order.model.EcoConfirmChangeDestResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationRes
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxExposeEventValues
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.vehicleplatform.utils.dp
import com.cytavel.vehicleplatform.view.dialog.VehicleIconAlertDialog
import java.util.HashMap
import kotlinx.coroutines.launch

class AggTaxiOrderProInfo(private val container2: ViewGroup) : EcoSubActModule() {
    /**
     * Scoped to the activity, so this module shares one view model instance with whatever else in
     * the activity asks for it.
     */
    private val vm: AggTaxiOrderProcessVm by lazy {
        ViewModelProvider(activity).get(AggTaxiOrderProcessVm::class.java)
    }
    var addrInfo: EcoAddrInfo? = null

    companion object

    /**
     * A false result does nothing. Only true launches address handling, in this module's lifecycle
     * scope.
     */
    private fun onCanHandleRes(result: Boolean) {
        if (result) {
            lifecycleScope.launch {
                handleAddrSelected()
            }
        }
    }

    private fun onModifyDestRes(result: EcoModifyDestinationRes) {
        showModifyDestinationDialog(result)
    }

    /**
     * Default state handling is delegated, and the bottom description dialog is closed through the
     * callback.
     */
    private fun onModifyDestState(state: ApiState.State) {
        val callback: () -> Unit = {
            dismissBottomDescriptionDialog()
        }
        ApiState.handleDefaultState(activity, state, callback = callback)
    }

    /**
     * Returns before showing, tracking or refreshing if the result is null or its title is null or
     * empty.
     */
    private fun showDestChangedCheckDialog(result: EcoModifyDestinationResult?) {
        result ?: return
        val modifyDestResultTitle = result.modifyDestResultTitle
        if (modifyDestResultTitle.isNullOrEmpty()) return
        val dialog: VehicleIconAlertDialog = VehicleIconAlertDialog.instance()
        // The parts of the title between '<' and '>' are coloured. The same colour is used in the
        // close dialog.
        dialog.setTitlePrimary(
            highlightBetween(
                modifyDestResultTitle, '<', '>', Color.parseColor("#00a393")
            )
        )
        dialog.setIconImg(R.drawable.eco_icon_green_check_mark)
        dialog.buttonTopHeight = 28.dp
        dialog.setPositiveButtonBackground(R.drawable.vehicle_shape_radius_8_tricolor_ff1ed07d_5mask)
        val string = activity.getString(R.string.eco_i_know)
        dialog.setPositiveButtonText(string)
        // Dismissing the dialog reports the click event with resultType "1".
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { _ ->
            reportChangeDestResultDismiss()
        })

        // The exposure is tracked only after show has been called.
        dialog.show(fragmentManager)

        val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_RESULT_DIALOG
        val map = HashMap<String, String>()
        // resultType "1" marks the check-mark dialog and "2" the x-circle one. The expose event
        // here and the click event sent on dismiss must carry the same value.
        map["pax_order_id"] = vm.getPaxOrderGuid()
        map["resultType"] = "1"
        exposeEvent.businessInfo = map
        val businessInfo = exposeEvent.businessInfo
        // The event goes to trackPointEvent if it is an EcoOthersEvent. Otherwise the branches
        // below are tried in order and the first match builds the event. If nothing matches, the
        // result is null and nothing is tracked, but the refresh below still runs.
        if ((exposeEvent as Any) is EcoOthersEvent) {
            val othersEvent = (exposeEvent as Any) as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = exposeEvent.javaClass
            val ubtEvent: BaseUbtEvent? = if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = (exposeEvent as Any) as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = (exposeEvent as Any) as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                val clickEvent = (exposeEvent as Any) as EcoClickEvent
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = (exposeEvent as Any) as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
        // Refreshes the order detail once the result dialog is up, whatever happened with
        // tracking.
        vm.refreshOrderDetail()

    }

    /**
     * Sent from the check-mark dialog's dismiss listener. The page order id and resultType "1"
     * match that dialog's exposure.
     */
    private fun reportChangeDestResultDismiss() {
        val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_RESULT_DIALOG
        val map = HashMap<String, String>()
        map["pax_order_id"] = vm.getPaxOrderGuid()
        map["resultType"] = "1"
        clickEvent.businessInfo = map
        val businessInfo = clickEvent.businessInfo
        if ((clickEvent as Any) is EcoOthersEvent) {
            val othersEvent = (clickEvent as Any) as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = clickEvent.javaClass
            val ubtEvent: BaseUbtEvent? = if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = (clickEvent as Any) as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = (clickEvent as Any) as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                val exposeEvent = (clickEvent as Any) as EcoExposeEvent
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = (clickEvent as Any) as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Same flow as showDestChangedCheckDialog, but with the x-circle icon, resultType "2" and its
     * own dismiss report. It also returns early on a null result or empty title.
     */
    private fun showDestChangedCloseDialog(result: EcoModifyDestinationResult?) {
        result ?: return
        val modifyDestResultTitle = result.modifyDestResultTitle
        if (modifyDestResultTitle.isNullOrEmpty()) return
        val dialog: VehicleIconAlertDialog = VehicleIconAlertDialog.instance()
        dialog.setTitlePrimary(
            highlightBetween(
                modifyDestResultTitle, '<', '>', Color.parseColor("#00a393")
            )
        )
        dialog.setIconImg(R.drawable.eco_icon_yellow_x_circular)
        dialog.buttonTopHeight = 28.dp
        dialog.setPositiveButtonBackground(R.drawable.vehicle_shape_radius_8_tricolor_ff1ed07d_5mask)
        val string = activity.getString(R.string.eco_i_know)
        dialog.setPositiveButtonText(string)

        // Dismissal is reported through reportChangeDestResultCloseDismiss, not the check-mark
        // variant.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { _ ->
            reportChangeDestResultCloseDismiss()
        })

        dialog.show(fragmentManager)

        val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_RESULT_DIALOG
        val map = HashMap<String, String>()
        map["pax_order_id"] = vm.getPaxOrderGuid()
        map["resultType"] = "2"
        exposeEvent.businessInfo = map
        val businessInfo = exposeEvent.businessInfo
        if ((exposeEvent as Any) is EcoOthersEvent) {
            val othersEvent = (exposeEvent as Any) as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = exposeEvent.javaClass
            val ubtEvent: BaseUbtEvent? = if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = (exposeEvent as Any) as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = (exposeEvent as Any) as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                val clickEvent = (exposeEvent as Any) as EcoClickEvent
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = (exposeEvent as Any) as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }

        // As in the check variant, the order detail is refreshed after the dialog is shown.
        vm.refreshOrderDetail()

    }

    /**
     * Handled the same way as the modify-destination state.
     */
    private fun onConfirmChangeDestState(state: ApiState.State) {
        val callback: () -> Unit = {
            dismissBottomDescriptionDialog()
        }
        ApiState.handleDefaultState(activity, state, callback = callback)
    }

    /**
     * The pair's contents are not read; any result closes the dialog.
     */
    private fun onPairResult(pair: Pair<*, *>) {
        dismissBottomDescriptionDialog()
    }

    /**
     * Any other code, including a null second value, dismisses the dialog.
     */
    private fun onTripleResult(triple: Triple<*, Int?, *>) {
        // -1003 keeps the bottom description dialog open
        if (triple.second != -1003) {
            dismissBottomDescriptionDialog()
        }
    }

    /**
     * Ignored unless the cached order detail exists and has status 50, so a late result for an
     * order in another state leaves the bottom dialog open and starts no payment.
     */
    private fun onConfirmChangeDest(result: EcoConfirmChangeDestResult) {
        val orderDetail: EcoOrderDetailResult? = vm.getOrderDetailLiveData().value
        if (orderDetail == null || orderDetail.status != 50) return
        if (result.prePay) {
            // A missing or non-numeric freePayStatus counts as 0, meaning not free pay. For
            // example "1" gives true and "abc" gives 0, which is false. The same number is stored
            // in the pay result so both objects agree.
            val freePayStatus = result.freePayStatus.toIntOrNull() ?: 0
            val isFreePay = freePayStatus != 0
            EcoPayEntity().apply {
                this.paxOrderGuid = vm.getPaxOrderGuid()
                this.paySubject = "pax"
                this.freePay = isFreePay
                this.price = result.amount
                this.payMainTitle = result.payMainTitle
                this.paySubTitle = result.paySubTitle
                this.payId = result.payId
                this.paySceneId = "eco_pax_orderDetail_confirmChangeDes_prePay"
            }.also {
                val payResult = EcoPayResult().apply {
                    amount = result.amount
                    businessId = result.businessId
                    chargeType = result.chargeType
                    this.freePayStatus = freePayStatus
                    guid = result.payNo
                    payMainTitle = result.payMainTitle
                    paySubTitle = result.paySubTitle
                    userGuid = result.userGuid
                    // A non-numeric payStatus is likewise stored as 0.
                    payStatus = result.payStatus.toIntOrNull() ?: 0
                    businessType = result.businessType
                }
                // On the pre-pay path the bottom dialog stays open and no refresh is made here.
                // Only the non-pre-pay branch dismisses it and refreshes.
                vm.startPrePay(isFreePay, it, payResult)
            }
        } else {
            // Without pre-pay there is nothing to collect, so the dialog closes and the order is
            // reloaded.
            dismissBottomDescriptionDialog()
            vm.refreshOrderDetail()
        }
    }

    private fun onShareConfigChanged(shareConfig: ShareConfigInfo) {
        shareOrderIfAllowed(shareConfig)
    }

    private fun onShareConfigResult(shareConfig: ShareConfigInfo) {
        handleShareInfo(shareConfig)
    }

}

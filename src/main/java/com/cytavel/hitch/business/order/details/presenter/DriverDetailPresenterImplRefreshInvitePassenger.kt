/*
 * Loads the order detail for a driver and optional passenger, then takes one of two paths. A
 * package order with several passengers and no invite journey routes to the after-order pooling
 * page and finishes the view. Otherwise the detail is stored, polling starts and the detail is
 * shown. A pooling confirmation dialog may then open, and the event is posted last.
 */
package com.cytavel.hitch.business.order.details.presenter

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.DriverConfirmPoolingDialog
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.event.OrderDriverDetailEvent
import com.cytavel.router.HelloRouter
import org.greenrobot.eventbus.EventBus

internal suspend fun DriverDetailPresenterImpl.refreshInvitePassenger(
    driverGuid: String, passengerGuid: String?,
    showConfirmDialog: Boolean, isFromTakeOrderOk: Boolean
) {
    val result = HitchDriverRepo.driverOrderDetail(driverGuid, passengerGuid, this)
    if (!result.isSuccess) {
        view.hideLoading()
        return
    }
    val detail = result.data
    if (detail == null) {
        view.hideLoading()
        return
    }
    // Only the listed status values count as a package order; any other value, such as 0, does
    // not.
    val isPackageOder = detail.packageJourneyDetailStatus in listOf(10, 20, 30, 40, 50, 60, 70, 80, 90)
    // any passenger journey of journeyType 2
    val hasInviteJourney = detail.paxJourneys.find { it.journeyType == 2 } != null
    // A package order with two or more passengers and no invite journey opens the after-order
    // pooling page. The function returns after finishing the view.
    if (!hasInviteJourney && detail.paxJourneys.size >= 2 && isPackageOder
        && (HitchSp.instance.getConfig().getIsComeFromPackOder() || (HitchSp.instance.getConfig().getIsYunbaoOrder() && detail.poolFlowPage == true))
    ) {
        HelloRouter.build(context, "/hitch_driver_pool_after_order")
            .a("driverJourneyGuid", detail.driverJourneyGuid)
            .a("passengerJourneyGuid", detail.paxJourneys.getOrNull(0)?.passengerJourneyGuid ?: "")
            .a()
        view.finish()
        return
    }
    // A null passenger guid is passed as empty, and this runs before the detail is stored.
    handlePaxJourney(detail, passengerGuid ?: "")
    driverOrderDetail = detail

    pollDuration = detail.pollDuration * 1000
    pollOrderTimer.start()
    //更新beforeFromType、afterFromType值
    driverOrderDetail?.beforeFromType = driverMatchInfo?.type ?: 0
    driverOrderDetail?.afterFromType = afterFromType
    refreshInsuranceInfo()
    view.hideLoading()
    view.showOrderDetail(detail)
    HitchLocationReportManager.instance.getRecordJourney()

    // The key joins packageDialogKey with packageId, so the shown flag is kept per package, and a
    // missing key reads false.
    var isHasShowPackDialog = HitchSPConfig.instance.getDefaultSpHandle()
        .getBoolean(HitchSPConfig.instance.packageDialogKey + detail.packageId, false)
    // The dialog shows for a first-time package invite with two or more passengers, when the
    // caller forces it, or after taking an order with peerStatus 2; orderStatus 60 and -1 block
    // the first and third cases.
    val needShowPackDialog =
        (detail.paxJourneys.size >= 2 && !isHasShowPackDialog
                && isPackageOder && hasInviteJourney
                && detail.orderStatus != 60
                && detail.orderStatus != -1)
                || showConfirmDialog
                || (isFromTakeOrderOk && detail.peerStatus == 2
                && detail.orderStatus != 60
                && detail.orderStatus != -1)
    if (needShowPackDialog) {
        ((context as? FragmentActivity)?.supportFragmentManager)?.let {
            DriverConfirmPoolingDialog.newInstance(detail).show(it)
            HitchSPConfig.instance.getDefaultSpHandle().putBoolean(HitchSPConfig.instance.packageDialogKey + detail.packageId, true)
        }
    }
    umengUbt()
    EventBus.getDefault().post(OrderDriverDetailEvent(detail))
}

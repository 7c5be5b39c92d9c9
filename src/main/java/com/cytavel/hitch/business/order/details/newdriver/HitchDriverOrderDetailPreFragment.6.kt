package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverPreTipsEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView2
import com.cytavel.hitch.event.BatchReceivePoolRecommendOrderSuccessEvent
import com.cytavel.router.HelloRouter
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Driver pre-order detail fragment: batch receive result, late warnings,
 * pre-order tips, receive order handling and the package distance display.
 */
class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener,
        HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
        HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {
    companion object {
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val EMPTY_STRING = ""
        const val DEFAULT_PEER_STATUS = "1"
    }

    val presenter: HitchDriverOrderDetailPrePresenterImpl by lazy {
        HitchDriverOrderDetailPrePresenterImpl(requireContext(), this)
    }

    override fun showBatchReceiveOrder(driverBatchReceiveOrderInfo: DriverBatchReceiveOrderInfo, driverJourneyGuid: String, paxJourneyGuid: String) {
        val context = this.context
        if (context != null) {
            val selectedItem = presenter.selectedPoolOrder
            // Journey type 2 marks a pooled order
            val poolTypeOrder = if (selectedItem?.journeyType == 2) {
                selectedItem
            } else {
                matchDriverInfo?.matchOrder?.takeIf {
                    it.journeyType == 2
                }
            }
            if (driverBatchReceiveOrderInfo.poolFlowPage == true && poolTypeOrder == null) {
                    HelloRouter.build(context, "/hitch_driver_pool_after_order")
                            .putExtra("driverJourneyGuid", driverJourneyGuid)
                            .putExtra("passengerJourneyGuid", paxJourneyGuid)
                            .start()
            } else {
                HitchOrderDetailDriverActivity.startByPassengerGuid(context, paxJourneyGuid, driverJourneyGuid)
            }

        }
        EventBus.getDefault().post(BatchReceivePoolRecommendOrderSuccessEvent())
        activity?.finish()
    }

    override fun showLateWarning(entity: DriverLateWarningEntity) {
        if (entity.status != 1 && entity.status != 3 && entity.status != 2) {
            return
        }
        val view = view ?: return
        val orderView = view.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail) ?: return
        orderView.showLateWarning(entity, matchDriverInfo)
    }

    override fun showPreTips(entity: DriverPreTipsEntity) {
        val view = view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)
        view?.showPreOrderTips(entity)
    }

    override fun showReceiveOrder(receiveInfo: DriverReceiveOrderInfo) {
        detailFragment?.showReceiveOrder(receiveInfo)
    }

    override fun setPackageDistanceInfo(packageOrderInfo: PackageOrderInfo, packageDriverInfo: PackageDriverInfo, wayPoints: ArrayList<VehicleLatLng>) {
        if (HitchSp.getInstance().isPackageDistanceEnabled()) {
            coroutine?.launch {
                val activity = this@HitchDriverOrderDetailPreFragment.activity ?: return@launch
                val app = activity.application ?: return@launch
                val startPoint = VehicleLatLng(packageDriverInfo.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                        packageDriverInfo.startAddr?.lon?.toDoubleOrNull()
                                ?: 0.0)
                val endPoint = VehicleLatLng(packageDriverInfo.endAddr?.lat?.toDoubleOrNull() ?:0.0,
                        packageDriverInfo.endAddr?.lon?.toDoubleOrNull()
                        ?: 0.0)
                // Whole route of the driver through all way points
                val driveResult = MapUtils.queryDrivePath(app,
                        startPoint,
                        endPoint,
                        wayPoints, scene = "1")
                driveResult.drivePath.firstOrNull()?.let {
                    val distance = it.distance
                    (view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2))?.setAllDistance(distance)
                }
                val paxOrder1 = packageOrderInfo.passengers?.getOrNull(0) ?: return@launch
                val paxOrder2 = packageOrderInfo.passengers?.getOrNull(1) ?: return@launch
                // Driver to first passenger, then first passenger to second passenger
                val driverToFirstPaxTime = MapUtils.queryDrivePathEta(app,
                        startPoint,
                        VehicleLatLng(paxOrder1.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                                paxOrder1.startAddr?.lon?.toDoubleOrNull()
                                        ?: 0.0), "")
                val firstPaxToSecondPaxTime = MapUtils.queryDrivePathEta(app,
                        VehicleLatLng(paxOrder1.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                                paxOrder1.startAddr?.lon?.toDoubleOrNull()
                                        ?: 0.0),
                        VehicleLatLng(paxOrder2.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                                paxOrder2.startAddr?.lon?.toDoubleOrNull()
                                        ?: 0.0), "")
                if (driverToFirstPaxTime == null || firstPaxToSecondPaxTime == null) {
                    return@launch
                }
                (view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2))?.setPaxDistanceInfo(
                        driverToFirstPaxTime.first.toFloat(),
                        driverToFirstPaxTime.second.toLong(),
                        firstPaxToSecondPaxTime.first.toFloat(),
                        firstPaxToSecondPaxTime.second.toLong())
            }
        }
    }
}

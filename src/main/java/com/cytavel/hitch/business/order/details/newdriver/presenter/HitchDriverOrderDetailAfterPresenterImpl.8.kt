package com.cytavel.hitch.business.order.details.newdriver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverModifyPeerRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverOfflineTradingDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.event.HitchDriverNotifyHighwayFeeEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchDriverOrderDetailAfterPresenterImpl : AbstractMustLoginPresenter(),
    HitchDriverOrderDetailAfterPresenter {

    lateinit var view: HitchDriverOrderDetailAfterPresenter.View
        private set
    private lateinit var vm: HitchOrderDetailDriverViewModel

    var driverOrderDetail: DriverOrderDetail? = null
        private set
    var driverPaxJourney: DriverPaxJourney? = null
        private set
    private var poolPaxArray: ArrayList<DriverPaxJourney>? = null

    override fun mapNavigation(scene: Int) {
        val entity = HitchMapNavigationEntity(
            passengerJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: "",
            driverJourneyGuid = driverOrderDetail?.driverJourneyGuid ?: ""
        )
            .setStartInfo(
                driverPaxJourney?.startPosition
                    ?: HitchRouteAddr()
            )
            .setEndInfo(driverPaxJourney?.endPosition ?: HitchRouteAddr())
            .setPaxPointTypeList(view.getSelectedIndexes())
            .setPaxTransportOrderList(view.getRoutePaths())
            .setPaxInfo(driverPaxJourney, poolPaxArray?.firstOrNull())
        entity.vehiclePlateNum = driverOrderDetail?.vehiclePlateNum ?: ""
        // Departure status falls back to 1 when there is no order detail.
        entity.departureStatus = driverOrderDetail?.departureStatus ?: 1
        entity.packageId = driverOrderDetail?.packageId ?: ""
        // A missing status becomes the string "null" here, not an empty string.
        entity.packageStatus = driverOrderDetail?.packageJourneyDetailStatus.toString()
        entity.scene = scene
        HitchNavigationManager.create(context)
            .setNavigationEntity(entity)
            .setOrderStatus(driverPaxJourney?.orderStatus ?: 0)
            .setUbtParams(getNewUbtBaseParams())
            .setDialogParams(
                mapOf(
                    "pax_guid" to (driverPaxJourney?.passengerJourneyGuid ?: ""),
                    "driv_guid" to (driverOrderDetail?.driverJourneyGuid ?: "")
                )
            )
            .navigateWithDialogTitle(true)
    }

    override fun modifyPeerStatus(status: Int) {
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverModifyPeerRequest()
            request.peerStatus = status
            request.driverOrderNo = driverOrderDetail?.driverJourneyGuid
            request.paxOrderNo = driverPaxJourney?.passengerJourneyGuid
            val response = HitchDriverRepo.updatePeer(request)
            // Loading is hidden before branching, so it closes on both success and error.
            view.hideLoading()
            when {
                response.isSuccess() -> {
                    view.refreshOrder()
                }
                else -> view.showError(response.msg)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        register(this)
    }

    /**
     * Unregistered before super, so no event reaches this presenter while it is being torn down.
     */
    override fun onDestroy() {
        unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because the handler calls into the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverNotifyHighwayFeeEvent) {
        // The emptiness check keeps an event with an empty guid from matching a journey whose guid
        // is also empty. Events for other passengers are ignored.
        if (event.paxJourneyGuid.isNotEmpty() &&
            event.paxJourneyGuid == driverPaxJourney?.passengerJourneyGuid
        ) {
            // The fee notice is passed as a callback so it runs with the refreshed order, not the
            // stale one.
            view.refreshOrder {
                notifyHighwayFee(it)
            }
        }
    }

    override fun openSafetyCenter() {
        coroutine.launch {
            // The context must be an AppCompatActivity, or this cast throws a ClassCastException.
            // The same holds in preCancelOrder.
            HitchSecurityCenterManager.showSecurityCenter(
                context,
                (context as AppCompatActivity).supportFragmentManager,
                driverOrderDetail,
                driverPaxJourney?.passengerJourneyGuid ?: ""
            )
        }
    }

    override fun payBlameFee() {
        prePayNew()
    }

    override fun preCancelOrder() {
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverRepo.driverPreCancelOrder(
                driverOrderDetail?.driverJourneyGuid ?: "",
                driverPaxJourney?.passengerJourneyGuid ?: ""
            )
            view.hideLoading()
            val data = response.data
            // The offline-trading dialog appears only when the call succeeded and returned pop
            // items. Any other case cancels directly, with a null route URL when the call failed.
            if (response.isSuccess() && data != null && data.popItems != null) {
                HitchDriverOfflineTradingDialog.newInstance(data).apply {
                    setConfirmAction {
                        // The cancel waits for the user to confirm in the dialog.
                        cancelOrder(response.data?.cancelRouterUrl)
                    }
                }.show((context as AppCompatActivity).supportFragmentManager)
                // The dialog is counted as exposed as soon as it is shown.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_OFFLINE_POP,
                    "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: "1"),
                    "pass_journey_guid" to (driverPaxJourney?.passengerJourneyGuid ?: ""),
                    "pass_journey_status" to driverOrderDetail?.orderStatus.toString()
                )
            } else {
                cancelOrder(data?.cancelRouterUrl)
            }
        }
    }

    override fun readEvaluate() {
        if (driverPaxJourney == null) return
        // Nothing is shown when the journey has no comment. Missing tags give an empty tip list,
        // and a missing score shows as 0.
        driverPaxJourney?.comment?.let {
            val tips = ArrayList<String>()
            it.commentTags?.forEach { tag ->
                tips.add(tag.content)
            }
            EvaluateDialog(2, EvaluateType.READ, context).show(it.commentScore ?: 0, tips)
        }
    }

    override fun setData(
        pax: DriverPaxJourney?,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverDetail: DriverOrderDetail?
    ) {
        driverPaxJourney = pax
        this.poolPaxArray = poolPaxArray
        driverOrderDetail = driverDetail
        // The view model is kept in step with the fields so that observers see the same journey
        // data.
        vm.driverOrderDetail.value = driverDetail
        vm.driverPaxJourney.value = pax
        vm.poolPaxArray.value = poolPaxArray
        // The banner is requested only after both the fields and the view model hold the new data.
        getBannerMsg()
    }
}

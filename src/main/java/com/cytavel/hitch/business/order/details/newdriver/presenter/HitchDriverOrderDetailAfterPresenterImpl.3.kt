package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverAfterPeerRequest
import com.cytavel.hitch.business.model.blame.model.api.DriverCancelBlameRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl : AbstractMustLoginPresenter(), HitchDriverOrderDetailAfterPresenter {
    lateinit var view: HitchDriverOrderDetailAfterPresenter.View
        private set
    var driverOrderDetail: DriverOrderDetail? = null
    var driverPaxJourney: DriverPaxJourney? = null

    private lateinit var vm: HitchOrderDetailDriverViewModel

    override fun afterPeer(scene: Int) {
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverAfterPeerRequest().apply {
                this.scene = scene
                this.driverOrderNo = driverOrderDetail?.driverJourneyGuid
                this.paxOrderNo = driverPaxJourney?.passengerJourneyGuid
            }
            val result = HitchDriverRepo.afterPeer(request)
            view.hideLoading()
            if (result.data != null && result.isSuccess()) {
                result.data!!.run {
                    // The request scene is copied onto the response so the view can tell which
                    // scene this result answers.
                    this.scene = scene
                    view.showAfterPeerResult(this)
                }
            } else {
                // On failure, scene 1 surfaces the server message and scene 2 silently reloads the
                // order instead; any other scene only hides the loading.
                when (scene) {
                    1 -> {
                        view.showError(result.msg)
                    }
                    2 -> {
                        refreshOrder()
                    }
                }
            }
        }
    }

    override fun arriveStartPlace(hitchRouteAddr: HitchRouteAddr) {
        vm.arriveStartPlace(driverOrderDetail?.driverJourneyGuid, driverPaxJourney?.passengerJourneyGuid, hitchRouteAddr).onEach {
            when (it) {
                is Resource.Loading -> {
                    view.showLoading()
                }
                is Resource.Success -> {
                    view.hideLoading()
                    view.refreshOrder()
                    // Location reporting starts only after the server confirms arrival.
                    HitchLocationReportManager.instance.startReport()
                    checkRecordStatus()
                }
                else -> {
                    view.hideLoading()
                }
            }
        }.launchIn(coroutine)
    }

    override fun blamePassenger() {
        view.showLoading()
        coroutine.launch {
            // The passenger guid is sent as empty whenever the order has no passenger journeys,
            // even if driverPaxJourney is set.
            val paxJourneyGuid  = if (driverOrderDetail?.paxJourneys.isNullOrEmpty()) "" else driverPaxJourney?.passengerJourneyGuid
                ?: ""
            val driverJourneyGuid = driverOrderDetail?.driverJourneyGuid ?: ""
            val result = HitchDriverRepo.driverBlame(driverJourneyGuid, paxJourneyGuid, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            // On failure only the loading is cleared; no message is shown and the order is not
            // refreshed.
            if (result.isSuccess) {
                HitchSiNanManager.postSiNanData("hitch_driv_journey_cancel_70")
                view.refreshOrder()
            }
        }
    }

    override fun cancelApplyPlatformJoin() {
        coroutine.launch {
            val paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
            val result = HitchDriverRepo.paxCancelPlatformJoin(paxJourneyGuid)
            if (result.isSuccess) {
                context.showToast(getString(R.string.hitch_platform_join_dialog_cancel_success))
                view.refreshOrder()
            } else {
                // A failure without a message shows nothing and skips the refresh.
                if (result.msg != null) {
                    context.showToast(result.msg)
                    view.refreshOrder()
                }
            }
        }
    }

    override fun cancelBlamePassenger() {
        view.showLoading()
        coroutine.launch {
            val request = DriverCancelBlameRequest().apply {
                driverOrderDetail?.run {
                    // this@apply is needed because inside run the bare names resolve to
                    // DriverOrderDetail's own fields, which share these names.
                    this@apply.driverJourneyGuid = driverJourneyGuid
                    // The passenger guid is set only when the order has passenger journeys; if
                    // driverOrderDetail is null, neither guid is set.
                    if (!paxJourneys.isNullOrEmpty()) {
                        this@apply.paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
                    }
                }
            }
            val resp = HitchDriverRepo.driverCancelBlame(request, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            if (resp.isSuccess) {
                view.showMessage(getString(R.string.hitch_has_give_up_blame))
                view.refreshOrder()
            }
        }
    }

}

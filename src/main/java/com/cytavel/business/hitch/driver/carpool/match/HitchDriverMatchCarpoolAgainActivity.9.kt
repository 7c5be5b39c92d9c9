package com.cytavel.business.hitch.driver.carpool.match

import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.event.CarpoolOrderCancelEvent
import com.cytavel.hitch.event.DriverPoolFullInterceptEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity :
    HitchBaseActivity(),
    HitchMatchSortView.SortCallback,
    HitchMatchOrderView.Callback,
    CTICommonFunctionPageProtocol {

    @JvmField
    var fromDetail: Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverPoolFullInterceptEvent) {
        // An empty guid closes every open instance of this page; otherwise only the page for the
        // matching driver journey closes.
        if (event.driverJourneyGuid.isEmpty() || event.driverJourneyGuid == carpoolAgainViewModel.driverJourneyGuid) finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancelEvent: CarpoolOrderCancelEvent) {
        if (cancelEvent.driverJourneyGuid == carpoolAgainViewModel.driverJourneyGuid) {
            // A closed order wins over needRefresh: when both are set, the page finishes without
            // refreshing.
            if (cancelEvent.isOrderClosed) {
                finish()
            } else if (cancelEvent.needRefresh) {
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(orderDriverTcpEvent: OrderDriverTcpEvent) {
        val orderDetail = orderDriverTcpEvent.driverOrderDetail
        // The cancel dialog is offered for every TCP event, before the journey check, so events
        // for other journeys still reach it.
        ExpressOrderCancelDialogManager.showCancelDialog(
            this,
            orderDetail
        )
        if (orderDetail.driverJourneyGuid == carpoolAgainViewModel.driverJourneyGuid) {
            // Refresh when every passenger journey has status -1
            if (orderDetail.paxJourneys.all { it.orderStatus == -1 }) {
                // The refresh does not stop the jump below; the page can still finish in the same
                // event.
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
            }
            val paxJourney = orderDetail.paxJourneys.firstOrNull()
            val passengerJourneyGuid = paxJourney?.passengerJourneyGuid ?: ""
            // Only the first passenger journey is checked. When there is none, the guid is empty
            // and nothing happens.
            if (passengerJourneyGuid.isNotEmpty() && paxJourney?.receiveType in listOf(
                    3,
                    1
                )
            ) {
                // When fromDetail is set, no detail page is started, but this page still finishes.
                if (!fromDetail) {
                    HitchOrderDetailDriverActivity.startDetail(this, passengerJourneyGuid,
                        orderDetail.driverJourneyGuid
                    )
                }
                finish()
            }
        }
    }

}

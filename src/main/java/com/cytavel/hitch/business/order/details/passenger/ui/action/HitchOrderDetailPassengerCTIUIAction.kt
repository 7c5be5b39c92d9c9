package com.cytavel.hitch.business.order.details.passenger.ui.action

import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXETAModel
import com.cytavel.mvi.core.UIAction

/**
 * What the passenger order detail page and its cards ask of HitchOrderDetailPassengerViewModel.
 */
sealed class HitchOrderDetailPassengerCTIUIAction : UIAction {
    /** The page came to the front (true) or left it (false). */
    class ActivityForeground(val foreground: Boolean) : HitchOrderDetailPassengerCTIUIAction()

    /** The passenger entered a highway fee to add for the driver. */
    class AddHighwayFee(val amount: String) : HitchOrderDetailPassengerCTIUIAction()

    /** Look for fees still unpaid; source tells where the check comes from (1 card, 3 page). */
    class CheckUnpaidFees(val source: Int) : HitchOrderDetailPassengerCTIUIAction()

    class ClickDriverPromiseService(val orderId: String) : HitchOrderDetailPassengerCTIUIAction()

    object DetermineWhetherToShowAddHighwayFeeDialog : HitchOrderDetailPassengerCTIUIAction()

    object DetermineWhetherToShowAddHighwayFeeGuide : HitchOrderDetailPassengerCTIUIAction()

    object FeedBackHighwayFee : HitchOrderDetailPassengerCTIUIAction()

    class OnPaySuccess(val payType: Int) : HitchOrderDetailPassengerCTIUIAction()

    class OnPayFailed(val payType: Int) : HitchOrderDetailPassengerCTIUIAction()

    object OvertimeWaitingOnPaySuccess : HitchOrderDetailPassengerCTIUIAction()

    object OvertimeWaitingOnPayFail : HitchOrderDetailPassengerCTIUIAction()

    class PageScroll(val scrollX: Int, val scrollY: Int) : HitchOrderDetailPassengerCTIUIAction()

    object PayFees : HitchOrderDetailPassengerCTIUIAction()

    object PayHighwayFee : HitchOrderDetailPassengerCTIUIAction()

    class RefreshEtaInfo(val eta: HLPHSCTXETAModel) : HitchOrderDetailPassengerCTIUIAction()
}

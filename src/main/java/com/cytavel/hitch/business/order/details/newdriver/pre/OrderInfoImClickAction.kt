/*
 * When invoked, either blocks chat with a toast or resets the unread count and opens driver IM.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction

class OrderInfoImClickAction(
    private val activity: HitchDriverPreOrderDetailActivity
) :
    () -> Unit {
    override fun invoke() {
        // Only an explicit true blocks chat; false or null falls through to opening IM.
        if (activity.checkImAvailable(defaultReceive = false) == true) {
            activity.showToast(text = "你由于使用不合规抢单软件，你无法发起沟通")
        } else {
            activity.orderInfoViewModelOf.submitAction(HitchDriverPreUIAction.LoadUnReadCount(0))
        activity.orderInfoViewModelOf.submitAction(HitchDriverPreUIAction.DriverIM)
        }
    }
}

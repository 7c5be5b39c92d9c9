/*
 * Callback that forwards a non-null click flag to the order info view model as a SetHasClickPhone
 * action.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction

private class CallDialogPhoneClicked(
    private val activity: HitchDriverPreOrderDetailActivity,
) : (Boolean?) -> Unit {

  override fun invoke(isClick: Boolean?) {
    // A null flag returns early, so no action is submitted.
    val clicked = isClick ?: return
    activity.orderInfoViewModelOf
        .submitAction(HitchDriverPreUIAction.SetHasClickPhone(clicked))
  }
}

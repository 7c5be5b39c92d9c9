/*
 * Turns the final prepayment resource into user feedback and a service callback. A Success shows a
 * success toast and reports true. Anything else shows the resource's non-empty message, or a
 * default failure text, and reports false.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource

private class PayInAdvanceResultHandler(
  private val activity: Activity?,
  private val serviceEntity: ServiceEntity
) {

  suspend operator fun invoke(resourceBeforeWechatCallback: Resource<PrePaymentOrderInfo>) {
    if (resourceBeforeWechatCallback is Resource.Success) {
      activity?.let {
        HMUIToast.toastSuccess(it, it.getString(R.string.hitch_pay_success))
      }
      // The callback fires even when there is no activity to show the toast.
      serviceEntity.callback.onCallback(true)
    } else {
      activity?.let {
        HMUIToast.toastFail(it, resourceBeforeWechatCallback.message?.takeIf { it.isNotEmpty() } ?: it.getString(R.string.hitch_pay_fail))
      }
      serviceEntity.callback.onCallback(false)
    }
  }
}

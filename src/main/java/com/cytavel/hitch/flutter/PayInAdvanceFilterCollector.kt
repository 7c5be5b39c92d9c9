/*
 * Filters a stream of prepayment-order resources: a Success with data is passed downstream, and
 * anything else stops here and is reported as a failure. On the way through, it stores the payment
 * titles in shared Ref holders, so any code given the same refs can read them later when it opens
 * manual payment.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class PayInAdvanceFilterCollector<T>(
  private val collector: FlowCollector<T>,
  private val mainTitleRef: Ref.ObjectRef<String?>,
  private val subTitleRef: Ref.ObjectRef<String?>,
  private val activity: Activity?,
  private val serviceEntity: ServiceEntity,
  private val service: HitchSparrowService,
  private val loadingDialog: HMUILoadingDialog
) : FlowCollector<Resource<PrePaymentOrderInfo>> {
  override suspend fun emit(value: Resource<PrePaymentOrderInfo>) {
    if (value is Resource.Success && value.data != null) {
      // The titles are replaced only when the main title is non-empty, and the sub title is then
      // copied even if it is null.
      if (value.data.payMainTitle?.isNotEmpty() == true) {
        mainTitleRef.element = value.data.payMainTitle
        subTitleRef.element = value.data.paySubTitle
      }
      collector.emit(value as T)
    } else {
      // The toast and the dialog dismissal need an activity, but callback(false) fires in every
      // case.
      activity?.let {
        service.safeDismissDialog(loadingDialog)
        HMUIToast.toastFail(it, value.message)
      }
      serviceEntity.callback.onCallback(false)
    }
  }
}

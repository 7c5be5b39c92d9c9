/*
 * Maps each prepayment-order resource to a follow-up flow, chosen by the order's free-payment
 * status, and emits that flow into the collector. The branches record the exposure result through
 * trackExposePrepayOrder and then either replay the original resource or hand off to manual
 * payment. Manual payment uses the main and sub titles read from the shared refs, so those refs
 * must be filled before this runs.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.flutter.pay.FlutterPayHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

private class PayInAdvanceFlatMapLatest(
  private val orderGuid: String,
  private val service: HitchSparrowService,
  private val loadingDialog: HMUILoadingDialog,
  private val activity: Activity?,
  private val mainTitleRef: Ref.ObjectRef<String?>,
  private val subTitleRef: Ref.ObjectRef<String?>
) : suspend FlowCollector<Resource<PrePaymentOrderInfo>>.(Resource<PrePaymentOrderInfo>) -> Unit {
  override suspend operator fun invoke(
    collector: FlowCollector<Resource<PrePaymentOrderInfo>>,
    resourceBeforePreorder: Resource<PrePaymentOrderInfo>
  ) {
    // A resource without data skips every status check and is replayed unchanged.
    val data = resourceBeforePreorder.data
    val flow: Flow<Resource<PrePaymentOrderInfo>> =
      if (data != null) {
        // The when is an expression. In the -1 and else branches its value is whatever the
        // activity?.let around startManualPay yields, so a null result falls through to the ?: and
        // the original resource is replayed. For example, status -1 with no activity records a
        // failure, leaves the loading dialog open and emits the original resource.
        when (data.freePayStatus) {
          -1 -> {
            service.trackExposePrepayOrder(
              "hitch_pax_sparrow_prePay",
              orderGuid,
              result = false,
              reason = "免密失败",
              editStatus = true
            )
            activity?.let {
              service.safeDismissDialog(loadingDialog)
              HMUIToast.toastFail(it, "免密支付失败，请手动支付")
              FlutterPayHelper.startManualPay(
                it,
                data,
                mainTitleRef.element,
                subTitleRef.element,
                serviceType = "hitch_pax_sparrow_prePay",
                orderGuid = orderGuid
              )
            }
          }
          // Status 1 means the outcome is still pending, so the query result decides it. Because
          // of transformLatest, handling of an older query result is cancelled when a newer one
          // arrives.
          1 -> FlutterPayHelper.queryFreePayResult(orderGuid).transformLatest { paResult ->
            service.safeDismissDialog(loadingDialog)          // 停止 loading.

            // Status 2 replays the original pre-order resource. Any other status starts manual
            // payment with the query result instead of the original data.
            val payFlow: Flow<Resource<PrePaymentOrderInfo>>? = when (paResult.freePayStatus) {
              2 -> {                                          // 免密成功.
                service.trackExposePrepayOrder(
                  "hitch_pax_sparrow_prePay",
                  orderGuid,
                  result = true,
                  editStatus = true
                )
                flowOf(resourceBeforePreorder)
              }
              else -> {                                       // 免密失败, 手动支付.
                if (activity != null) {
                  service.trackExposePrepayOrder(
                    "hitch_pax_sparrow_prePay",
                    orderGuid,
                    result = false,
                    reason = "免密失败",
                    editStatus = true
                  )
                  HMUIToast.toastFail(activity, "免密支付失败，请手动支付")
                  FlutterPayHelper.startManualPay(
                    activity,
                    paResult,
                    mainTitleRef.element,
                    subTitleRef.element,
                    serviceType = "hitch_pax_sparrow_prePay",
                    orderGuid = orderGuid
                  )
                } else {
                  // Without an activity, nothing is tracked or shown here, and the original
                  // resource is emitted as though the payment went through.
                  null
                }
              }
            }
            emitAll(payFlow ?: flowOf(resourceBeforePreorder))
          }
          // Status 2 means the payment already succeeded, so success is recorded, loading stops
          // and the resource is passed on.
          2 -> {
            service.trackExposePrepayOrder(
              "hitch_pax_sparrow_prePay",
              orderGuid,
              result = true,
              editStatus = true
            )
            service.safeDismissDialog(loadingDialog) // 停止 loading.
            flowOf(resourceBeforePreorder)
          }
          else -> {
            // Any other status, such as 0, records a failure and closes the dialog even without an
            // activity, unlike -1. This branch shows no toast.
            service.trackExposePrepayOrder(
              "hitch_pax_sparrow_prePay",
              orderGuid,
              result = false,
              reason = "免密失败",
              editStatus = true
            )
            service.safeDismissDialog(loadingDialog)
            activity?.let {
              FlutterPayHelper.startManualPay(
                it,
                data,
                mainTitleRef.element,
                subTitleRef.element,
                serviceType = "hitch_pax_sparrow_prePay",
                orderGuid = orderGuid
              )
            }
          }
        } ?: flowOf(resourceBeforePreorder)
      } else {
        flowOf(resourceBeforePreorder)
      }
    // Suspends until the chosen flow completes or is cancelled.
    collector.emitAll(flow)
  }
}

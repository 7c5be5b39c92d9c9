/*
 * Chooses what a payment pipeline emits next, based on the prepayment order's free-pay status.
 * Status 2 passes the original resource through. Status -1 and any other status open the manual
 * checkout flow. Status 1 polls the free-pay status by order GUID and decides again for each poll
 * result. The title refs supply checkout's titles, and the loading dialog is dismissed before
 * checkout or pass-through.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.flutter.pay.FlutterPayHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal class PayTransform(
    private val orderGuid: String,
    private val service: HitchSparrowService,
    private val loadingDialog: HMUILoadingDialog,
    private val activity: Activity?,
    private val mainTitle: Ref.ObjectRef<String?>,
    private val subTitle: Ref.ObjectRef<String?>
) {
    internal suspend fun FlowCollector<Any?>.transform(resource: Resource<PrePaymentOrderInfo>) {
        val info = resource.data
        // A branch yields null when activity is null, and the elvis below then emits the original
        // resource; for example, status 0 with no activity emits the input unchanged.
        val flow = when {
            info == null -> null
            info.freePayStatus == -1 -> activity?.let {
                service.safeDismissDialog(loadingDialog)
                HMUIToast.toastFail(it, "免密支付失败，请手动支付")
                FlutterPayHelper.checkout(it, info, mainTitle.element, subTitle.element)
            }
            // transformLatest cancels the previous inner emission whenever checkFreePay emits a
            // newer status, so only the latest poll result drives checkout or pass-through.
            info.freePayStatus == 1 -> FlutterPayHelper.checkFreePay(orderGuid).transformLatest {
                service.safeDismissDialog(loadingDialog)
                when {
                    it.freePayStatus == 2 -> flowOf(resource)
                    activity == null -> flowOf(resource)
                    else -> {
                        HMUIToast.toastFail(activity, "免密支付失败，请手动支付")
                        FlutterPayHelper.checkout(activity, it, mainTitle.element, subTitle.element)
                    }
                }!!.let { emitAll(it) }
            }
            info.freePayStatus == 2 -> {
                service.safeDismissDialog(loadingDialog)
                flowOf(resource)
            }
            else -> {
                service.safeDismissDialog(loadingDialog)
                activity?.let {
                    FlutterPayHelper.checkout(it, info, mainTitle.element, subTitle.element)
                }
            }
        } ?: flowOf(resource)
        flow.let {
            emitAll(it)
        }
    }
}

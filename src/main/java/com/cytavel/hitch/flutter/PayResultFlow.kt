/*
 * Wraps an upstream flow of prepayment order resources so that only successful results with data
 * reach the downstream collector. Every other value ends the payment attempt here: it dismisses
 * the loading dialog and toasts the message when an activity is present, then reports false
 * through the service entity callback. Successful values first copy the pay titles into the title
 * refs.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PayResultFlow(
    private val flow: Flow<Resource<PrePaymentOrderInfo>>,
    private val mainTitle: Ref.ObjectRef<String?>,
    private val subTitle: Ref.ObjectRef<String?>,
    private val activity: Activity?,
    private val entity: ServiceEntity,
    private val service: HitchSparrowService,
    private val loadingDialog: HMUILoadingDialog,
) : Flow<Resource<PrePaymentOrderInfo>> {
    override suspend fun collect(collector: FlowCollector<Resource<PrePaymentOrderInfo>>) {
        flow.collect(object : FlowCollector<Resource<PrePaymentOrderInfo>> {
            override suspend fun emit(value: Resource<PrePaymentOrderInfo>) {
                val info = value.data
                // Failed values are never emitted downstream, so the collector does not see them.
                if (value is Resource.Success && info != null) {
                    // Titles change only when a main title is present, and the subtitle is then
                    // copied with it even if it is null.
                    if (!info.payMainTitle.isNullOrEmpty()) {
                        mainTitle.element = info.payMainTitle
                        subTitle.element = info.paySubTitle
                    }
                    collector.emit(value)
                } else {
                    activity?.let {
                        service.safeDismissDialog(loadingDialog)
                        HMUIToast.toastFail(it, value.message)
                    }
                    // Runs even when activity is null, so the caller is still told about the
                    // failure.
                    entity.callback.onCallback(false)
                }
            }
        })
    }
}

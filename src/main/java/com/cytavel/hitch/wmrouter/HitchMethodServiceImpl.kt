/*
 * Implements the hitch router service. It fetches the first market announcement, runs an order
 * payment that may try free payment before falling back to checkout, posts a homepage refresh
 * message, and reports driver audit status through a callback. The payment builds a flow from
 * FlutterPayHelper and branches on freePayStatus. It hands one outcome back through a one-slot
 * channel that the suspended caller receives. The optional loading dialog is shown when the flow
 * starts and dismissed in every branch, and both steps swallow any exception.
 */
package com.cytavel.hitch.wmrouter

import android.app.Dialog
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.api.MainMarketInfoRequest
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.flutter.pay.FlutterPayHelper
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class HitchMethodServiceImpl : IHitchMethodService {

    /**
     * Returns the first announcement's text, button description and jump URL. Each part falls back
     * to "" when data, the list or the field is missing, so an empty announces list yields three
     * empty strings.
     */
    override suspend fun getMarketInfo(
        flag: Int,
        idEntry: Int,
        area: Int
    ) = HitchNetClient.marketService.getMainPageOperationConfig(
        MainMarketInfoRequest().apply {
            this.type = area
            // userGuid is set only when the accessor returns a non-null guid; otherwise the
            // request keeps its default.
            DBAccessor.getInstance().getUserAccessor().getUserGuid()?.let { userGuid = it }
            businessType = flag
            entryType = idEntry
        }
    ).await().data.let {
        Triple(
            it?.announces?.getOrNull(0)?.announce ?: "",
            it?.announces?.getOrNull(0)?.butDesc ?: "",
            it?.announces?.getOrNull(0)?.jumpUrl ?: ""
        )
    }

    /**
     * Suspends until the launched flow sends its first result. Success gives the pair (0, message)
     * and failure gives (resource code, message). The channel has capacity 1, so the first send
     * completes without waiting for receive.
     */
    override suspend fun hitchPayment(
        activity: FragmentActivity,
        orderGuid: String,
        freePayment: Boolean,
        mainTitle: String,
        subTitle: String
    ) = Channel<Pair<Int, String>>(1).run {
        // The dialog exists only for free payment and cannot be cancelled by touch or back while
        // the free-pay check runs.
        val loadingDialog = if (freePayment) {
            HMUILoadingDialog.Builder(activity).apply {
                setMessage(activity.getString(R.string.hitch_free_pay_loading))
            }.create().apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        } else {
            null
        }
        FlutterPayHelper.prePayment(1, freePayment, orderGuid)
            .onStart {
                if (freePayment) {
                    safeShowDialog(activity, loadingDialog)
                }
            }
            .flatMapLatest {
                // A non-success resource yields a null result, goes to the else branch and is
                // passed through unchanged, so onEach reports it as a failure.
                val result = if (it is Resource.Success) it.data else null
                if (result != null) {
                    // A server title overrides the caller's only when it is non-empty; for
                    // example, a payMainTitle of "" falls back to mainTitle.
                    val finalMainTitle = result.payMainTitle.takeIf { title -> !TextUtils.isEmpty(title) }
                            ?: mainTitle
                    val finalSubTitle = result.paySubTitle.takeIf { title -> !TextUtils.isEmpty(title) }
                            ?: subTitle
                    // freePayStatus: 1 needs a free-payment check, 2 is settled, -1 means free payment failed
                    when (result.freePayStatus) {
                        1 -> {
                            // Status 1 queries the free-pay outcome. A status of 2 emits the
                            // original pre-payment resource, and any other status shows a failure
                            // toast and opens checkout with the refreshed result.
                            FlutterPayHelper.checkFreePay(orderGuid)
                                .flatMapLatest { prePaymentResult ->
                                    if (freePayment) {
                                        safeDismissDialog(activity, loadingDialog)
                                    }
                                    if (prePaymentResult.freePayStatus == 2) {
                                        // Emits the outer pre-payment resource, not the free-pay
                                        // check result.
                                        flowOf(it)
                                    } else {
                                        HMUIToast.toastFail(activity, "免密支付失败，请手动支付")
                                        FlutterPayHelper.checkout(
                                            activity,
                                            prePaymentResult,
                                            finalMainTitle,
                                            finalSubTitle
                                        )
                                    }
                                }
                        }
                        2 -> {
                            if (freePayment) {
                                safeDismissDialog(activity, loadingDialog)
                            }
                            flowOf(it)
                        }
                        else -> {
                            if (freePayment) {
                                safeDismissDialog(activity, loadingDialog)
                            }
                            // Only -1 shows the failure toast; any other unlisted status goes
                            // straight to checkout without one.
                            if (result.freePayStatus == -1) {
                                HMUIToast.toastFail(activity, "免密支付失败，请手动支付")
                            }
                            FlutterPayHelper.checkout(
                                activity,
                                result,
                                finalMainTitle,
                                finalSubTitle
                            )
                        }
                    }
                } else {
                    if (freePayment) {
                        safeDismissDialog(activity, loadingDialog)
                    }
                    flowOf(it)
                }
            }
            .onEach {
                if (it is Resource.Success) {
                    HMUIToast.toastSuccess(activity, activity.getString(R.string.hitch_pay_success))
                    // The success message falls back to a fixed string when the resource message
                    // is null.
                    send(Pair(0, it.message ?: "支付成功"))
                } else {
                    HMUIToast.toastFail(
                        activity,
                        it.message?.takeIf { msg -> msg.isNotEmpty() } ?: activity.getString(R.string.hitch_pay_fail)
                    )
                    // The failure code comes from the resource, so callers can tell it apart from
                    // the 0 used for success.
                    send(Pair(it.code, it.message ?: "支付失败"))
                }
            }
            .launchIn(activity.lifecycleScope)
        receive()
    }

    override fun refreshHitch() {
        // Posts a named message to the homepage queue; nothing happens when the service lookup
        // returns null.
        HelloRouter.getService(HomepageMessageQueue::class.java)?.postMessage("ExpressPlatformPaxOrderMessage")
    }

    /**
     * launchWhenCreated defers the call until the lifecycle is at least CREATED, and runCatching
     * swallows any exception from show.
     */
    private fun safeShowDialog(activity: FragmentActivity, dialog: Dialog?) {
        if (dialog != null) {
            activity.lifecycleScope.launchWhenCreated {
                runCatching {
                    dialog.show()
                }
            }
        }
    }

    private fun safeDismissDialog(activity: FragmentActivity, dialog: Dialog?) {
        if (dialog != null) {
            activity.lifecycleScope.launchWhenCreated {
                runCatching {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Launches on a CoroutineSupport scope and copies the response code into a new DriverAudit.
     * auditStatus is copied only when data and hitchAuditInfo are non-null; otherwise it keeps its
     * default. The object is then passed to the callback.
     */
    override fun getDriverAuthState(callback: (DriverAudit) -> Unit) {
        CoroutineSupport().launch {
            HitchDriverRepo.getDriverAuditStatus().let { originalResponse ->
                val response = originalResponse.data
                DriverAudit().apply {
                    code = originalResponse.code
                    response?.hitchAuditInfo?.let { info ->
                        auditStatus = info.auditStatus
                    }
                }.also(callback)
            }
        }
    }
}

/*
 * Opens the safety-centre screens and H5 pages, and fetches server data before showing its dialogs
 * or the record-auth page. Web URLs come from safeCenterUrl, which follows the current gateway
 * environment. Launchers that call SCRepo run in the one shared coroutine scope and answer the
 * caller only through callbacks. A null order status is always sent as -1. Dialogs and the auth
 * page appear only when the server marks the scene as visible.
 */
package com.cytavel.middle.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.activity.SCWebViewActivity
import com.cytavel.middle.securitycenter.dialog.SCTripSafeGuaranteeDialog
import com.cytavel.middle.securitycenter.dialog.SuggestOpenRecordDialog
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import kotlinx.coroutines.launch

object SecurityCenterStarter {

    /**
     * One scope shared by startRecordAuthPage, startTripSafeGuaranteeDialog and
     * startSuggestOpenRecordDialog; it is not bound to the Context or FragmentManager those
     * callers pass in.
     */
    private val scope = CoroutineSupport()

    const val DEFAULT_SOURCE = 1

    /**
     * For example, environment "test" yields
     * ".../AppRcpSafeCenterH5/test/latest/index.html#/safeCenter", while "pro" yields
     * ".../AppRcpSafeCenterH5/latest/index.html#/safeCenter".
     */
    private fun safeCenterUrl(): String {
        val environment = EnvironmentManger.getInstance().getEnvironment()
        // Non-production environments insert their name as a path segment
        val version = if ("pro" != environment) "$environment/" else ""
        return "https://m.safecenter.example/AppRcpSafeCenterH5/${version}latest/index.html#/safeCenter"
    }

    /**
     * 录音订单详情: the safety centre's page of an uploaded trip recording, with the reward it
     * earned (amountCent in fen, amount as shown) and the coupons given for it.
     */
    fun openAudioRecordOrderDetail(context: Context, recordFileKey: String, amountCent: String?, amount: String?, couponNumber: String) {
        // The query is appended after the hash, so the H5 router reads it as part of the fragment
        // route. Each value is Uri-encoded, and a null amountCent or amount becomes an empty
        // parameter such as "&amount=".
        val url = safeCenterUrl().replace("#/safeCenter", "#/audioRecordOrderDetail") +
            "?recordFileKey=" + Uri.encode(recordFileKey) + "&amountCent=" + Uri.encode(amountCent.orEmpty()) +
            "&amount=" + Uri.encode(amount.orEmpty()) + "&couponNumber=" + Uri.encode(couponNumber)
        WebStarter.with(context).setUrl(url).start()
    }

    /**
     * Only soundAuthStatus "1" maps to true. Any other value, or null data, maps to false. The
     * code and msg are copied through, so the caller must still check whether the request
     * succeeded.
     */
    suspend fun getRecordStatus(): HiResponse<Boolean> {
        val result = SCRepo.getRecordStatus()
        return if ("1" == result.data?.soundAuthStatus) {
            HiResponse<Boolean>(result.code, result.msg, true)
        } else {
            HiResponse(result.code, result.msg, false)
        }
    }

    /**
     * A null or empty orderGuid opens the native pre-journey page with only userType and
     * productType. Otherwise the H5 safety centre opens and receives the order details as extras.
     */
    fun startSecurityCenter(context: Context, userType: Int, productType: Int, orderGuid: String? = null, name: String? = null, orderStatus: Int? = null, journeyInfo: JourneyInfo? = null) {
        if (TextUtils.isEmpty(orderGuid)) {
            val intent = Intent()
            intent.putExtra("userType", userType)
            intent.putExtra("productType", productType)
            intent.setClass(context, SCBeforeJourneyMainActivity::class.java)
            context.startActivity(intent)
        } else {
            val intent = WebStarter.with(context)
                    .setType(WebStarter.TYPE_WEB)
                    .setUrl(safeCenterUrl())
                    .setShowTitleBar(false)
                    .setStatusBar(0, false)
                    .buildIntent()
            // setClass replaces the component that buildIntent chose, so the page opens in
            // SCWebViewActivity and keeps the web settings already stored on the intent.
            intent.setClass(context, SCWebViewActivity::class.java)
            intent.putExtra("userType", userType)
            intent.putExtra("productType", productType)
            intent.putExtra("name", name)
            intent.putExtra("orderGuid", orderGuid)
            intent.putExtra("orderStatus", orderStatus ?: -1)
            intent.putExtra("journeyInfo", journeyInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Answers through callback in one of two ways. It calls onActivityResult directly when no auth
     * page is shown. When the page is shown, it reports onArrival or onLost depending on whether
     * the router could open it.
     */
    fun startRecordAuthPage(context: Context, source: Int, sceneNo: String, userType: Int, orderGuid: String? = null,
                            orderStatus: Int? = null, callback: OnSecurityCenterCompleteListener) {
        scope.launch {
            // Kotlin's toString on a null orderGuid sends the text "null".
            val result = SCRepo.getRecordAuth(sceneNo, userType.toString(), orderGuid.toString())
            Logger.debug("startRecordAuthPage result=${result.data}")
            val info = result.data
            // A failed request reports resultCode 0, which is RESULT_CANCELED, with an empty
            // Intent.
            if (!result.isSuccess) {
                callback.onActivityResult(Activity.RESULT_FIRST_USER, 0, Intent())
                return@launch
            }
            // No auth page needed: report the auth result straight back
            if (info == null || info.visible != true || userType != 1) {
                val data = Intent()
                data.putExtra("resultAuth", Activity.RESULT_FIRST_USER)
                callback.onActivityResult(Activity.RESULT_FIRST_USER, Activity.RESULT_OK, data)
                return@launch
            }
            if (info.visible == true && userType == 1) {
                // The route is started for a result with request code RESULT_FIRST_USER (1). The
                // direct callbacks use the same code, so the caller sees one request code either
                // way.
                val request = HelloRouter.build(context, "/security/record/auth")
                        .onComplete(object : OnCompleteListener {
                            override fun onSuccess(request: HelloUriRequest) {
                                callback.onArrival()
                            }

                            override fun onFailure(request: HelloUriRequest, errorCode: Int) {
                                callback.onLost()
                            }
                        }).putExtra("recordAuthSource", source)
                        .putExtra("sceneNo", sceneNo)
                        .putExtra("userType", userType)
                        .putExtra("orderGuid", orderGuid)
                request.putExtra("orderStatus", orderStatus ?: -1)
                        .putExtra("recordSceneInfo", info)
                        .activityRequestCode(Activity.RESULT_FIRST_USER).start()
            }
        }
    }

    fun startTripRecordDetails(context: Context, userType: Int, orderGuid: String?, driverOrderGuid: String?, orderStatus: Int?) {
        val intent = Intent()
        intent.putExtra("userType", userType)
        intent.putExtra("orderGuid", orderGuid)
        intent.putExtra("orderStatus", orderStatus ?: -1)
        intent.putExtra("driverOrderGuid", driverOrderGuid)
        intent.setClass(context, SCTripRecordDetailsActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * A null or non-positive status starts the page without a status. A positive status starts it
     * only when the context is an Activity; otherwise nothing opens.
     */
    fun startEmergencyContact(context: Context, orderStatus: Int?) {
        if (orderStatus == null || orderStatus <= 0) {
            EmergencyContactActivity.start(context)
        } else {
            if (context is Activity) {
                EmergencyContactActivity.start(context, orderStatus)
            }
        }
    }

    /**
     * When the response has no data, no dialog is shown and dismissCallback is never invoked.
     */
    fun startTripSafeGuaranteeDialog(fragmentManager: FragmentManager, userType: Int, orderGuid: String,
                                     driverOrderGuid: String?, orderStatus: Int, dismissCallback: (() -> Unit)?) {
        scope.launch {
            val result = SCRepo.getSafeGuarantee(SafeGuaranteeRequest(orderGuid))
            val info = result.data ?: return@launch
            val dialog = SCTripSafeGuaranteeDialog.newInstance(info, userType, orderGuid, driverOrderGuid, orderStatus)
            dialog.setOnDismissListener {
                dismissCallback?.invoke()
            }
            dialog.show(fragmentManager)
        }
    }

    /**
     * completeCallback runs exactly once when visible is false or there is no data, and runs on
     * dialog dismiss when visible is true. When visible is null, neither branch runs and the
     * callback is not called.
     */
    fun startSuggestOpenRecordDialog(fragmentManager: FragmentManager, sceneNo: String, userType: Int, orderGuid: String?,
                                     driverOrderGuid: String?, orderStatus: Int?, completeCallback: () -> Unit) {
        scope.launch {
            val result = SCRepo.getRecordAuth(sceneNo, userType.toString(), orderGuid.toString())
            Logger.debug("startSuggestOpenRecordDialog result=${result.data}")
            val info = result.data
            if (info == null || info.visible == false) {
                completeCallback()
                return@launch
            }
            if (info.visible == true) {
                val dialog = SuggestOpenRecordDialog.newInstance(info, sceneNo, userType, orderGuid, driverOrderGuid, orderStatus)
                dialog.setOnDismissListener {
                    completeCallback()
                }
                dialog.show(fragmentManager)
            }
        }
    }

    /**
     * Opens the one-key police page directly, with the same extras that the web branch of
     * startSecurityCenter sends.
     */
    fun startOneKeyCallPolice(context: Context, userType: Int, productType: Int, orderGuid: String? = null, name: String? = null, orderStatus: Int? = null, journeyInfo: JourneyInfo? = null) {
        val intent = Intent()
        intent.putExtra("userType", userType)
        intent.putExtra("productType", productType)
        intent.putExtra("orderGuid", orderGuid)
        intent.putExtra("name", name)
        intent.putExtra("orderStatus", orderStatus ?: -1)
        intent.putExtra("journeyInfo", journeyInfo)
        intent.setClass(context, SCOneKeyCallPoliceActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * onActivityResult carries results produced directly by startRecordAuthPage. onArrival and
     * onLost report only whether the router opened the auth page, not what the user chose on it.
     */
    interface OnSecurityCenterCompleteListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onArrival()
        fun onLost()
    }
}

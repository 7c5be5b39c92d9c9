/*
 * Reports device attribution each time init is called. init loads the stored create time and the
 * client id, tracks a "start" event and calls startAuth. startAuth builds a request from install,
 * device and network data and uploads it on an IO coroutine. The outcome is tracked as "success",
 * "failed" or the exception message, and only success sets "Key_Attribution_Device_1" in the
 * "HomePagePresenterImp" store. The public fields are shared state copied into the request and
 * into every tracking event, so they must hold their values before startAuth runs.
 */
package com.cytavel.atlas.business.portal.attribution

import android.content.Context
import com.cytavel.atlas.business.portal.attribution.data.UploadDeviceInfoService
import com.cytavel.atlas.business.portal.model.api.HomepageDeviceRequest
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.await
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object AttributionDeviceManager {

    var clientId = ""
    var activeTime = 0L
    /**
     * Nullable: a null dpLink becomes "" in the request but is passed unchanged to the tracking
     * event.
     */
    var dpLink: String? = ""

    /**
     * A null context, a null id or any exception while reading the id all give "".
     */
    private fun getDeviceId(context: Context?): String =
        if (context == null)
            ""
        else
            try {
                PrivacyMeta.getAndroidId(context) ?: ""
            } catch (ex: Exception) {
                ""
            }

    private fun buildRequest(context: Context, oaid: String?): HomepageDeviceRequest {
        // An oaid passed by the caller is used as given, even when empty; only null falls back to
        // getOaid.
        return HomepageDeviceRequest(
            installSource = PrivacyMeta.getInstallSource(context),
            oaid = oaid ?: getOaid(context),
            androidId = getDeviceId(context),
            netWorkType = NetworkUtil.getNetworkType(context),
            channelNo = PrivacyMeta.getChannelNo(context),
            versionName = PrivacyMeta.getVersionName(context),
            isLogin = "hitch",
        ).apply {
            // The qualified names are needed because inside apply the unqualified clientId and
            // dpLink would refer to the request's own properties.
            this.clientId = AttributionDeviceManager.clientId
            createTime = activeTime
            this.dpLink = AttributionDeviceManager.dpLink ?: ""
        }
    }

    /**
     * Falls back to the createTime argument when nothing is stored, for example when
     * HomeCache.recordCreateTime has never run.
     */
    private fun loadCreateTime(context: Context?, createTime: Long) =
        SPHandle.newInstance(
            context,
            "HomePagePresenterImp"
        )
            .getLong(
                "Key_Attribution_Device_1_Create_Time", createTime
            )

    /**
     * The first non-empty oaid is cached under "home_oaid", and later calls return it without
     * asking DeviceInfoUtil. If the device source gives null or empty, "" is stored and the next
     * call asks again.
     */
    fun getOaid(context: Context?): String {
        if (context == null) return ""
        val sp = SPHandle.newInstance(context, "home_page_sp")
        var oaid = sp.getString("home_oaid", "")
        if (oaid.isNullOrEmpty()) {
            oaid = DeviceInfoUtil.oaidInfo.oaid ?: ""
            sp.putString(
                "home_oaid", oaid
            )
        }
        return oaid
    }

    private suspend fun realNetUpload(context: Context, request: HomepageDeviceRequest) {
        try {
            val response = AppNetClient
                .createService(
                    UploadDeviceInfoService::class.java
                )
                .deviceAttributionReport(request)
                .await()
            // Only a successful response writes the reported flag; the tracking and the write both
            // run on the main dispatcher.
            if (response.isSuccess()) {
                withContext(Dispatchers.Main) {
                    trackAuthEvent("success")
                    SPHandle.newInstance(
                        context,
                        "HomePagePresenterImp"
                    )
                        .putBoolean(
                            "Key_Attribution_Device_1", true
                        )
                }
            } else {
                trackAuthEvent("failed")
            }
        } catch (e: Exception) {
            // Exceptions produce a status of "e:" plus the message, for which trackAuthEvent sets
            // no result field.
            trackAuthEvent("e:" + e.message)
            e.printStackTrace()
        }
    }

    fun startAuth(
        context: Context,
        coroutine: CoroutineSupport?,
        oaid: String?
    ) {
        try {
            val reportReq = buildRequest(context, oaid)
            // A null coroutine skips the upload, although the request has already been built.
            coroutine?.apply {
                // realNetUpload already catches Exception, so this handler only sees what escapes
                // that catch and forwards its message to StartupProtectionTracer.
                launch(Dispatchers.IO + object :
                    AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    override fun handleException(
                        context: CoroutineContext,
                        exception: Throwable
                    ) {
                        StartupProtectionTracer.trackCommonError(exception.message)
                    }

                }) {
                    realNetUpload(
                        context, reportReq
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackAuthEvent(status: String) {
        val event = BasePointUbtEvent(
            "triggerExpose_appActivationTrack",
            "platform"
        )
        event.putBusinessInfo("msg", status)
        event.putBusinessInfo("clientId", clientId)
        event.putBusinessInfo("clientActiveTime", activeTime.toString())
        event.putBusinessInfo("url", dpLink)
        // result is "1" for success and "0" for failed, and it is left out for "start" and for
        // exception statuses.
        if (status == "success") {
            event.putBusinessInfo("result", "1")
        } else if (status == "failed") {
            event.putBusinessInfo("result", "0")
        }
        HiUBT.getInstance().track(event)
    }

    fun init(
        context: Context,
        coroutine: CoroutineSupport?,
        createTime: Long,
        oaid: String?
    ) {
        // activeTime and clientId must be set before trackAuthEvent and startAuth, because both
        // read them.
        activeTime = loadCreateTime(context, createTime)
        clientId = ClientIdUtils.get(context)
        trackAuthEvent("start")
        startAuth(context, coroutine, oaid)
    }
}

/*
 * Builds analytics events and hands each one to the shared HiUBT instance for tracking, keeping no
 * state between calls. Every method creates a BasePointUbtEvent from a fixed event name and group
 * string, fills string parameters from its arguments, then calls track. Booleans are mostly sent
 * as "1"/"0" and missing values as empty strings, with the exceptions noted below. The first five
 * methods track on the caller's thread, while the last four wrap all their work in
 * GlobalScope.launch, so they return at once and the event is built and sent later in a coroutine.
 */
package com.cytavel.bifrost.utils

import android.os.Build
import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BifrostUbtUtils {

    companion object {

        fun homePageFirstAppear(appId: String) {
            val ubtBIEvent = BasePointUbtEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            ubtBIEvent.putParam("appId", appId)
            HiUBT.getInstance().track(ubtBIEvent)
        }

        /**
         * Writes every argument to the debug log under the "Nebula" tag, then sends the same
         * values as one event; errorCode and appId default to null, so callers may leave them out.
         */
        fun mPaaSUCInit(
            isSuccess: Boolean,
            initOption: Int,
            isDownload: Boolean,
            downloadType: Int,
            cost: Long,
            errorCode: Int? = null,
            appId: String? = null
        ) {
            Logger.d(
                "Nebula",
                "mPaaSUCInit isSuccess:" + isSuccess + " initOption:" + initOption + " isDownload:"
                        + isDownload + " downloadType:" + downloadType + " cost:" + cost + " errorCode:" + errorCode + " appId:" + appId
            )

            val ubtBIEvent = BasePointUbtEvent(
                "apm_mPaaS_Android_UC_Init",
                "midware"
            )
            ubtBIEvent.putParam("isSuccess", if (isSuccess) "1" else "0")
            ubtBIEvent.putParam("initOption", "$initOption")
            ubtBIEvent.putParam("isDownload", if (isDownload) "1" else "0")
            ubtBIEvent.putParam("downloadType", "$downloadType")
            ubtBIEvent.putParam("cost", "$cost")
            // The elvis inside the template turns null into an empty string, so errorCode 12 is
            // sent as "12" and a missing code as "" rather than the text "null".
            ubtBIEvent.putParam("errorCode", "${errorCode ?: ""}")
            ubtBIEvent.putParam("appId", "${appId ?: ""}")
            HiUBT.getInstance().track(ubtBIEvent)
        }

        fun mPaaSUCLibCopyFail(errorCode: Int) {
            val ubtBIEvent = BasePointUbtEvent("apmError_mPaaS_Android_UC_lib", "midware")
            ubtBIEvent.putParam("errorCode", "$errorCode")
            HiUBT.getInstance().track(ubtBIEvent)
        }

        fun mPaaSUCLoadFail(type: String, errorCode: Int, message: String) {
            val ubtBIEvent = BasePointUbtEvent("apmError_mPaaS_Android_UC_load", "midware")
            ubtBIEvent.putParam("errorCode", "$errorCode")
            ubtBIEvent.putParam("type", type)
            ubtBIEvent.putParam("errorMessage", message)
            HiUBT.getInstance().track(ubtBIEvent)
        }

        /**
         * Always sends one result event with a fixed package name, an empty msg and retry fixed at
         * "1"; cost and dType appear only in the second event, which is sent only on success, so a
         * failed download yields one event and a successful one yields two.
         */
        fun mPaaSUCPlatformDown(isSuccess: Boolean, cost: Long, dType: String) {
            val ubtBIEvent = BasePointUbtEvent("dynamic_download_result", "platform")
            ubtBIEvent.putParam("result", if (isSuccess) "1" else "0")
            ubtBIEvent.putParam("pkgName", "mPaaS_uc_core")
            ubtBIEvent.putParam("msg", "")
            ubtBIEvent.putParam("retry", "1")
            HiUBT.getInstance().track(ubtBIEvent)
            if (isSuccess) {
                val ubtBIEvent2 = BasePointUbtEvent("dynamic_download_cost", "platform")
                ubtBIEvent2.putParam("pkgName", "mPaaS_uc_core")
                ubtBIEvent2.putParam("cost", "$cost")
                ubtBIEvent2.putParam("dType", dType)
                HiUBT.getInstance().track(ubtBIEvent2)
            }
        }

        fun mpaasInitUbt(message: String?, errorMessage: String?) {
            // launch without a dispatcher runs on Dispatchers.Default and is not bound to any
            // lifecycle, so the event is still sent after the caller has returned; Build.MODEL is
            // read inside the coroutine.
            GlobalScope.launch {
                val ubtBIEvent = BasePointUbtEvent(
                    "appletsTrigExpose_initError",
                    "midware"
                )
                ubtBIEvent.putParam("message", message ?: "")
                ubtBIEvent.putParam("errorMessage", errorMessage ?: "")
                ubtBIEvent.putParam("device", Build.MODEL ?: "")
                HiUBT.getInstance().track(ubtBIEvent)
            }
        }

        fun preloadListUbt(list: String?) {
            GlobalScope.launch {
                val ubtBIEvent = BasePointUbtEvent(
                    "appletsTrigExpose_getPreloadList",
                    "midware"
                )
                // Unlike the other methods, a null list is sent as the literal text "null", not as
                // an empty string.
                ubtBIEvent.putParam("appList", list ?: "null")
                HiUBT.getInstance().track(ubtBIEvent)
            }
        }

        fun startH5AppUbt(
            appId: String?,
            params: Bundle?,
            isUseUC: Boolean,
            isInitUC: Boolean,
            isPreload: Boolean,
            preloadType: Int?
        ) {
            GlobalScope.launch {
                val ubtBIEvent = BasePointUbtEvent(
                    "appletsTrigExpose_startH5App",
                    "midware"
                )
                ubtBIEvent.putParam("appId", appId ?: "")
                // Chooses which fields to report: for tiny apps the UC and preload flags are sent,
                // otherwise app state is looked up through H5AppProvider and the UC flags and
                // preloadType are not sent at all.
                if (TinyAppUtils.isTinyApp(appId)) {
                    ubtBIEvent.putParam("isUseUC", if (isUseUC) "1" else "0")
                    ubtBIEvent.putParam("isInitUC", if (isInitUC) "1" else "0")
                    ubtBIEvent.putParam("isPreload", if (isPreload) "1" else "0")
                    ubtBIEvent.putParam("preloadType", "${preloadType ?: ""}")
                } else {
                    val provider = H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                    // The version is fetched once and passed to the availability, installed and
                    // auto-install queries so all three describe the same version; a null version
                    // is reported as an empty appVersion.
                    val version = provider.getVersion(appId)
                    val isH5TinyApp = provider.isH5TinyApp(appId)
                    val isAvailable = provider.isAvailable(appId, version)
                    val isInstalled = provider.isInstalled(appId, version)
                    val isAutoInstall = provider.isAutoInstall(appId, version)
                    ubtBIEvent.putParam("appVersion", version ?: "")
                    // These four flags use Boolean.toString, so they arrive as "true"/"false", not
                    // the "1"/"0" of the tiny-app branch.
                    ubtBIEvent.putParam("isTinyApp", isH5TinyApp.toString())
                    ubtBIEvent.putParam("isAvailable", isAvailable.toString())
                    ubtBIEvent.putParam("isInstalled", isInstalled.toString())
                    ubtBIEvent.putParam("isAutoInstall", isAutoInstall.toString())
                    Logger.d("Nebula", "startH5AppUbt:" + JsonUtils.toJson(ubtBIEvent))
                }
                HiUBT.getInstance().track(ubtBIEvent)
            }
        }

        /**
         * A null url becomes an empty string and both flags are sent as "1"/"0"; no provider
         * lookup is made.
         */
        fun startH5UrlUbt(url: String?, isUseUC: Boolean, isInitUC: Boolean) {
            GlobalScope.launch {
                val ubtBIEvent = BasePointUbtEvent(
                    "appletsTrigExpose_startH5Url",
                    "midware"
                )
                ubtBIEvent.putParam("url", url ?: "")
                ubtBIEvent.putParam("isUseUC", if (isUseUC) "1" else "0")
                ubtBIEvent.putParam("isInitUC", if (isInitUC) "1" else "0")
                HiUBT.getInstance().track(ubtBIEvent)
            }
        }
    }
}

/*
 * Prefetches mini-program and H5 app packages before they are opened, using ids from a caller,
 * from an A/B test whitelist, or from a remote decision list. preloadByAIList splits the ids by
 * length: longer ones go to MriverResource.updateApp and shorter ones to MPNebula. H5 ids then
 * pass along a callback chain. An update result starts downloadApp for each id, and a finished or
 * already-downloaded package starts installApp, whose result is only logged. The fetched remote
 * list is stored on BifrostAppsManager, the same object whose cache check lets loadPreloadList
 * skip the request.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException
import com.alibaba.ariver.resource.api.models.AppModel
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bifrost.reuqest.BifrostPreloadInputParams
import com.cytavel.bifrost.reuqest.BifrostPreloadRequest
import com.cytavel.bifrost.reuqest.BifrostRequestService
import com.cytavel.bifrost.reuqest.response.BifrostPreloadResponse
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.FetchManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaDownloadCallback
import com.mpaas.nebula.adapter.api.MpaasNebulaInstallCallback
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object BifrostPreloadManager {
    private const val LOG_TAG = "BifrostPreloadManagerLogTag"
    private const val KEY_BIFROST_PRE_LOAD_WHITE_LIST = "bifrostPreLoadWhiteList"
    private const val KEY_WHITE_LIST = "whiteList"

    /**
     * Passes the id map to the mini-program updater. Every caller shown here uses empty strings as
     * the map values. Errors and successes are only logged, so nothing retries and no result
     * reaches the caller.
     */
    private fun preloadTinyApp(apps: Map<String, String>) {
        Logger.d(LOG_TAG, "preloadTinyApp isEmpty ${apps.isNullOrEmpty()} ${apps.keys.toList().joinToString(",")}")
        if (apps.isNullOrEmpty()) {
            return
        }

        MriverResource.updateApp(apps, object : UpdateAppCallback {
            override fun onError(e: UpdateAppException?) {
                Logger.d("BifrostPreloadManager", "onError error code: ${e?.code}")
            }

            override fun onSuccess(list: MutableList<AppModel>?) {
                Logger.d("BifrostPreloadManager", "onSuccess success:${list?.size} ids: ${(list?.map { it.appId } ?: ArrayList()).joinToString(",")}")
            }
        })
    }

    /**
     * Gives the preload id list to callback in one of two ways. With cached apps, it runs
     * synchronously on the caller's thread. Otherwise it runs on an IO coroutine after the network
     * request, and only a successful response with non-null data reaches it.
     */
    fun loadPreloadList(callback: (List<String>?) -> Unit) {
        if (BifrostAppsManager.getInstance().hasCachedApps()) {
            callback(BifrostAppsManager.getInstance().appList)
            return
        }

        try {
            // Picks the endpoint from the environment name: "pro" and "uat" each map to their own
            // host, and any other value falls through to the last one.
            val url = when(EnvironmentManger.getInstance().getEnv()) {
                "pro" -> "https://decision-api.example/api"
                "uat" -> "https://uat.decision-api.example/api"
                else -> "https://fat.decision-api.example/api"
            }

            // The callback in this branch runs on an IO dispatcher thread, so a callback that
            // touches UI must switch threads itself.
            GlobalScope.launch(Dispatchers.IO) {
                val service = FetchManager.getInstance()
                    .createServiceByUrl(url, BifrostRequestService::class.java)

                val request = BifrostPreloadRequest(BifrostPreloadInputParams(LocationManager.getInstance().getCityCode4(), "Android", "Android"))
                val response = service.getPreloadList(request).await()
                if (response.isSuccess && response.data != null) {
                    // A missing outputs or result becomes an empty list. That empty list is still
                    // cached, reported and passed on.
                    val appIds = (response.data as BifrostPreloadResponse?)?.outputs?.result ?: ArrayList()
                    val strings = appIds.joinToString(",")
                    Logger.d("BifrostPreloadManager", "strings: $strings")
                    // Saved on the same BifrostAppsManager instance that the cache check at the
                    // top of this method reads.
                    BifrostAppsManager.getInstance().appList = appIds
                    BifrostUbtUtils.preloadListUbt(strings)
                    callback(appIds)
                }
            }


        } catch (e: Exception) {
            // A null list tells callers to fall back to their own ids, as preloadByAIList does.
            callback(null)
        }
    }

    /**
     * Single-id path that skips the remote list. TinyAppUtils picks the loader here, not the
     * length rule used in preloadByAIList.
     */
    fun preload(appId: String) {
        if (TextUtils.isEmpty(appId)) {
            return
        }
        val preapp = mutableMapOf(appId to "")
        if (TinyAppUtils.isTinyApp(appId)) {
            preloadTinyApp(preapp)
        } else {
            preloadH5App(preapp)
        }
    }

    /**
     * The given ids go through loadPreloadList first and are used only when that delivers null.
     */
    fun preload(preloadAppIds: Set<String>?) {
        Logger.d(LOG_TAG, "preload ${preloadAppIds.isNullOrEmpty()} ${preloadAppIds?.toList()?.joinToString(",")}")
        preloadByAIList(preloadAppIds)
    }

    /**
     * The whitelist arg is JSON text with an array under whiteList, so {"whiteList":["a","","b"]}
     * yields {"a","b"}. The method returns without preloading when there is no result, no arg or
     * no array.
     */
    fun preloadABTest(context: Context) {
        val abTestResult =
            CytaVelAbTest.getInstance().getAbTestResult(context, "202110291332429242", "202110291332440039")

        val preloadTestSet = mutableSetOf<String>()
        val whiteList = abTestResult?.versionArgs?.get(KEY_BIFROST_PRE_LOAD_WHITE_LIST) ?: return
        JSONObject(whiteList).optJSONArray(KEY_WHITE_LIST)?.also { jsonArray ->
            for (i in 0..jsonArray.length()) {
                val appId = jsonArray.optString(i)
                if (appId.isNotEmpty()) {
                    preloadTestSet.add(appId)
                }
            }
        } ?: return
        preload(preloadTestSet)
    }

    /**
     * Starts an update of every app on both the H5 and the mini-program side, with no id
     * filtering.
     */
    fun preloadAll() {
        Logger.d(LOG_TAG, "preloadAll")
        MPNebula.updateAllApp(null)
        MriverResource.updateAll()
    }

    /**
     * Example: given {"abc"} and a null remote list, idList is ["abc"]. With a remote list
     * ["123456789","42"], the given ids are ignored. "123456789" (9 characters) goes to the tiny
     * app map and "42" to the H5 map.
     */
    private fun preloadByAIList(preloadAppIds: Set<String>?) {
        loadPreloadList { ids ->
            var appIds = preloadAppIds?.toList()
            if (appIds.isNullOrEmpty()) {
                appIds = arrayListOf()
            }
            val idList = ids ?: appIds
            // UC preloading is fed only remote ids, never the caller's fallback ids.
            ids?.also { UCManager.preloadUCByAppId(ids) }
            
            val map = mutableMapOf<String, String>()
            val preapp = mutableMapOf<String, String>()
    
            // ids longer than 8 characters go to the tiny app preload, the rest to the H5 preload
            idList.forEach {
                if (it.length > 8) {
                    map[it] = ""
                } else {
                    preapp[it] = ""
                }
            }
            preloadH5App(preapp)
            preloadTinyApp(map)
        }
    }

    /**
     * 预加载H5应用
     */
    fun preloadH5App(apps: Map<String, String>) {
        Logger.d(LOG_TAG, "preloadH5App isEmpty ${apps.isNullOrEmpty()} ${apps.keys.toList().joinToString(",")}")
        if (apps.isNullOrEmpty()) {
            return
        }
        // The same map is handed to the callback, so each id is downloaded once the update reports
        // back.
        MPNebula.updateApp(apps, DefaultMpaasUpdateCallback(apps), true)
    }

    /**
     * Turns each id of the finished update into its own download. This runs whatever success and
     * isLimit report.
     */
    class DefaultMpaasUpdateCallback(var appIdsMap: Map<String, String>?) : MpaasNebulaUpdateCallback() {
        override fun onResult(success: Boolean, isLimit: Boolean) {
            super.onResult(success, isLimit)
            Logger.d(LOG_TAG, "update onResult:$success ${appIdsMap?.toList()?.joinToString(",")}")
            appIdsMap?.entries.orEmpty().forEach {
                MPNebula.downloadApp(it.key, DefaultMpaasDownloadCallback(it.key))
            }
        }
    }

    class DefaultMpaasDownloadCallback(var appId: String) : MpaasNebulaDownloadCallback() {
        override fun onCancel(h5DownloadRequest: H5DownloadRequest?) {
            super.onCancel(h5DownloadRequest)
            Logger.d(LOG_TAG, "onCancel.")
        }

        override fun onFailed(h5DownloadRequest: H5DownloadRequest?, errorCode: Int, errorMsg: String?) {
            super.onFailed(h5DownloadRequest, errorCode, errorMsg)
            Logger.d(
                LOG_TAG,
                "onFailed. errorCode:$errorCode erroMsg:$errorMsg "
            )
        }

        /**
         * Installs the id carried by the download request, not the appId field this callback was
         * built with.
         */
        override fun onFinish(h5DownloadRequest: H5DownloadRequest?, savePath: String?) {
            super.onFinish(h5DownloadRequest, savePath)
            Logger.d(LOG_TAG, "onFinish. savePath:$savePath ")
            MPNebula.installApp(
                h5DownloadRequest?.appId,
                DefaultMpaasInstallCallback(h5DownloadRequest?.appId)
            )
        }

        override fun onPrepare(h5DownloadRequest: H5DownloadRequest?) {
            super.onPrepare(h5DownloadRequest)
            Logger.d(LOG_TAG, "onPrepare. request:${JsonUtils.toJson(h5DownloadRequest)}")
        }

        override fun onProgress(h5DownloadRequest: H5DownloadRequest?, progress: Int) {
            super.onProgress(h5DownloadRequest, progress)
            Logger.d(LOG_TAG, "onProgress. progress:$progress ")
        }
        
        /**
         * A package that is already present skips the download and goes straight to install, so
         * both outcomes end in installApp.
         */
        override fun onAppHasDownloaded(appId: String?, version: String?) {
            super.onAppHasDownloaded(appId, version)
            Logger.d(LOG_TAG, "onAppHasDownloaded. appId:$appId version:$version")
            MPNebula.installApp(
                appId,
                DefaultMpaasInstallCallback(appId)
            )
        }
    }

    /**
     * Last step of the H5 chain, and it only logs. onResult logs the constructor's appId, while
     * onAppHasInstalled logs the id the library passes in.
     */
    class DefaultMpaasInstallCallback(var appId: String?) : MpaasNebulaInstallCallback() {
        override fun onAppHasInstalled(appId: String?, version: String?) {
            super.onAppHasInstalled(appId, version)
            Logger.d(LOG_TAG, "onAppHasInstalled. appId:$appId version:$version")
        }

        override fun onResult(success: Boolean, isPatch: Boolean) {
            super.onResult(success, isPatch)
            Logger.d(
                LOG_TAG,
                "Install onResult. appId:$appId success:$success isPath:$isPatch"
            )
        }
    }
}

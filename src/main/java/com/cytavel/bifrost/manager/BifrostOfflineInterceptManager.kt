/*
 * Decides whether an http URL should be opened from an offline H5 package, and starts it through
 * BifrostManager. interceptUrl first checks the A/B experiment, then reads the config through
 * getOfflineConfig. That method serves the in-memory copy, or else the copy saved in shared
 * preferences. On that second path it also launches a background network fetch, which replaces
 * both copies when a valid config with a different version arrives. Config entries are tried in
 * order, and the first one whose env, base-URL pattern and allowed prefixes all match decides
 * between opening offline and loading remotely with a preload.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.blankj.utilcode.util.GsonUtils
import com.talrelia.cknetworking.http.OkHttpFactory
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.bifrost.BifrostManager
import com.cytavel.bifrost.model.OfflineConfig
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Request

/**
 * H5离线拦截
 */

object BifrostOfflineInterceptManager {

    private const val TEST_URL =
        "https://m.h5deploy.example/AppH5Deploy/mPaaSOfflineTest.json"
    private const val PRO_URL =
        "https://m.h5deploy.example/AppH5Deploy/mPaaSOffline.json"

    private const val SP_KEY_OFFLINE_CONFIG = "BIFROST_OFFLINE_CONFIG"

    private var offlineConfig: OfflineConfig? = null

    /**
     * Re-read on every access: tag "pro" selects the production file and any other tag selects the
     * test file.
     */
    private val baseUrl: String
        get() {
            val environmentTag = EnvironmentManger.getInstance().getEnvTag()
            return if (environmentTag == "pro") PRO_URL else TEST_URL
        }

    /**
     * Resolved on first access and reused after that.
     */
    private val h5AppProvider: H5AppProvider by lazy {
        H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
    }

    /**
     * @return 是否拦截URL
     */
    fun interceptUrl(
        context: Context,
        url: String?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        // Anything not starting with "http" is left to the caller; https passes because of the
        // shared prefix.
        if (url.isNullOrEmpty() || !url.startsWith("http")) {
            return false
        }
        //实验组判断
        if (!isInExperimentGroup(context)) {
            return false
        }
        //1.获取服务端配置，目前是通过网络和文件缓存获取
        val tempOfflineConfig = getOfflineConfig(context) ?: return false
        //2.按顺序匹配当前环境和URL
        val envTag = EnvironmentManger.getInstance().getEnvTag().lowercase()
        tempOfflineConfig.mPaaSOfflineList?.forEach {
            if (it.env != envTag) {
                Logger.d("Nebula", "${it.env} != ${envTag} ")
                // Only skips to the next config entry; it does not leave interceptUrl.
                return@forEach
            }
            //3.baseUrl匹配，取出URL中baseUrl及后续片段
            val regex = Pattern.compile("${it.baseUrl?.trim()}${File.separatorChar}\\w*.html")
            val matcher = regex.matcher(url)
            // Every path through the body returns or moves to the next entry, so only the first
            // match is ever used.
            while (matcher.find()) {
                //4.判断当前URL是否在离线可访问范围内
                if (!includeInOfflineUrlList(url, it.offlineUrl)) {
                    Logger.d("Nebula", "!includeInOfflineUrlList")
                    // A failed prefix check abandons this entry, and later entries are still
                    // tried.
                    return@forEach
                }
                // Replaces the matched segment with entryPath, or deletes it when entryPath is
                // null. For example, "/app/index.html?x=1" with entryPath "/www/main.html" becomes
                // "/www/main.html?x=1".
                val groupUrl = url.replace(matcher.group(), it.entryPath ?: "", false)
                // The caller's Bundle is written into, and any "url" it held is overwritten.
                val bundle = params ?: Bundle()
                bundle.putString("url", groupUrl)
                val h5 = H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                if (h5.isAvailable(it.h5Id, it.version)) {
                    //5.离线资源可用，直接打开离线包
                    BifrostManager.getInstance().startHelloH5App(context, it.h5Id, bundle, requestCode, callback)
                } else {
                    //6. 缓存中没有对应的资源，直接加载远程url,并预加载所对应的资源
                    val preloadMap = mutableMapOf<String, String>()
                    // The preload is requested only when both id and version are present;
                    // otherwise an empty map is passed.
                    if (!(it.h5Id.isNullOrEmpty() || it.version.isNullOrEmpty())) {
                        preloadMap[it.h5Id!!] = it.version!!
                    }
                    BifrostPreloadManager.preloadH5App(preloadMap)
                    BifrostManager.getInstance().startHelloH5Url(context, url, bundle, requestCode, callback)
                }
                Logger.d("Nebula", "BifrostOfflineInterceptManager. matcher find.")
                // true tells the caller the page has already been launched.
                return true
            }
        }
        return false
    }

    /**
     * 获取离线配置包
     */
    private fun getOfflineConfig(context: Context): OfflineConfig? {
        // Once a config is in memory it is returned without starting another network fetch.
        if (offlineConfig != null) {
            Logger.d("Nebula", "BifrostOfflineInterceptManager. Get data from memory")
        } else {
            //没有缓存数据，先读本地文件缓存
            val configStr = SPHandle.getInstance(context).getString(SP_KEY_OFFLINE_CONFIG, "")
            if (!TextUtils.isEmpty(configStr)) {
                Logger.d("Nebula", "BifrostOfflineInterceptManager. Get data from file")
                // A saved string is parsed here. The fetch below is launched only on calls that
                // found nothing in memory.
                offlineConfig = GsonUtils.fromJson(configStr, OfflineConfig::class.java)
            }
            //同时从网络获取最新数据
            GlobalScope.launch { getOfflineConfigByNet(context) }
        }
        // Can be null on a first run with no saved file; a network result only helps later calls.
        return offlineConfig
    }

    /**
     * Runs a blocking OkHttp execute inside a GlobalScope coroutine. Every branch resumes with
     * Unit so the coroutine always completes.
     */
    private suspend fun getOfflineConfigByNet(context: Context) =
        suspendCancellableCoroutine<Unit> {
            val request = Request.Builder()
                .url(baseUrl)
                .get()
                .build()
            // Only IOException is caught; a failed request leaves the current config untouched.
            val response = try {
                OkHttpFactory.createClient().newCall(request).execute()
            } catch (e: IOException) {
                Logger.d("Nebula", "BifrostOfflineInterceptManager. request failed:${e.message}")
                it.resume(Unit)
                return@suspendCancellableCoroutine
            }
            if (response.isSuccessful) {
                val responseStr = response.body()?.string()
                val data = GsonUtils.fromJson(responseStr, OfflineConfig::class.java)
                // The config is accepted only if it parsed, passes isValid, and its version
                // differs from the in-memory one. The raw string is stored, so later file reads
                // parse the same JSON.
                if (data != null && data.isValid() && (data.version != offlineConfig?.version)) {
                    //缓存到本地
                    SPHandle.getInstance(context).putString(SP_KEY_OFFLINE_CONFIG, responseStr)
                    Logger.d("Nebula", "BifrostOfflineInterceptManager. Get data from network")
                    offlineConfig = data
                } else {
                    Logger.d("Nebula", "BifrostOfflineInterceptManager. invalid or same version")
                }
            } else {
                Logger.d("Nebula", "BifrostOfflineInterceptManager. response.code:${response.code()}")
                // Error responses are closed here; the success path consumes the body through
                // string().
                response.close()
            }
            it.resume(Unit)
        }

    /**
     * 当前URL是否在离线可访问范围内
     */
    private fun includeInOfflineUrlList(url: String?, offlineUrl: List<String>?): Boolean {
        // An empty list allows every URL. A null list allows none, because the loop is skipped and
        // false is returned.
        if (offlineUrl?.isEmpty() == true) {
            Logger.d("Nebula", "isEmpty==true")
            return true
        }
        offlineUrl?.forEach {
            if (url?.startsWith(it) == true) {
                Logger.d("Nebula", "startsWith==true")
                return true
            }
        }
        return false
    }

    private fun isInExperimentGroup(context: Context): Boolean {
        val experimentResult: AbTestResult = CytaVelAbTest.getInstance()
            .getAbTestResult(context, "202206011429473163", "202206011429473503")
        // Any assigned version other than the one passed as the default counts as being in the
        // group.
        return experimentResult.versionID != "202206011429473503"
    }

    /**
     * 判断是不是最新版本
     */
    private fun matchLatestVersion(id: String, newVersion: String): Boolean {
        val oldVersion = h5AppProvider.getVersion(id)
        Logger.d("Nebula", "$id $newVersion $oldVersion")
        // Returns true when no installed version is known; otherwise it needs exact string
        // equality.
        if (TextUtils.isEmpty(oldVersion)) {
            return true
        } else {
            return oldVersion == newVersion
        }
    }
}

/*
 * Reports device activation at most once per process: it checks the activation gates, then
 * launches a coroutine that gets a client id, saves the activation time and calls
 * AttributionDeviceManager.init. The gates are the in-memory uploadStarted flag and a persisted
 * boolean in preferences. The client id comes from local storage first, or else from a server
 * request whose Rx callbacks are bridged into a suspend function. The same timestamp is saved
 * before init and passed to it as createTime.
 */
package com.cytavel.atlas.business.portal.attribution

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.atlas.business.cache.HomeCache
import com.cytavel.atlas.business.splash.HuaweiInitProcessor
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 设备激活辅助类
 * 设备激活上报的入口
 */
object DeviceActivationHelper {

    /**
     * Volatile so that a value written by one thread is seen by callers of isDeviceActivated on
     * other threads.
     */
    @Volatile
    private var uploadStarted = false

    /**
     * 检查设备是否已激活或已开始上报
     */
    fun isDeviceActivated(context: Context): Boolean {
        // Checked first, so an upload started in this process counts as activated even before
        // anything is persisted.
        if (uploadStarted) return true
        return SPHandle.getInstance(context, "HomePagePresenterImp")
            .getBoolean("Key_Attribution_Device_1", false)
    }

    /**
     * 设备激活上报入口
     */
    fun reportDeviceActivation(context: Context, coroutineSupport: CoroutineSupport?, oaid: String?) {
        // Returns early if either gate is set, so repeated calls do not start a second report.
        if (isDeviceActivated(context)) {
            return
        }

        if (coroutineSupport == null) {
            return
        }

        // Set before the launch and never reset here, so a failure inside the coroutine is not
        // retried by later calls in this process.
        uploadStarted = true

        coroutineSupport.launch {
            try {
                val clientId = getClientId(context)
                // A null or empty id is only logged, and activation is still reported.
                if (clientId.isNullOrEmpty()) {
                    HiLogger.warn("DeviceActivationHelper", "clientId获取失败，继续上报")
                }
                val currentTime = System.currentTimeMillis()
                // Saved before init so the stored time matches the createTime passed below.
                saveActiveTime(context, currentTime)
                AttributionDeviceManager.init(
                    context = context,
                    coroutine = coroutineSupport,
                    createTime = currentTime,
                    oaid = oaid
                )
            } catch (e: Exception) {
                e.printStackTrace()
                StartupProtectionTracer.trackCommonError("DeviceActivationHelper error: ${e.message}")
            }
        }
    }

    /**
     * 获取clientId，本地没有时向服务端请求
     */
    suspend fun getClientId(context: Context): String? {
        val localClientId = ClientIdUtils.getClientId(context)
        if (!localClientId.isNullOrEmpty()) {
            return localClientId
        }
        return requestClientIdFromServer(context)
    }

    /**
     * Each failure path, whether a send error, an unsuccessful or empty response, or an exception,
     * resumes with null instead of throwing, so getClientId yields null.
     */
    private suspend fun requestClientIdFromServer(context: Context): String? =
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { cont ->
                try {
                    val request = InitClientIdApiRequest(context)
                    request.clientId = ClientIdUtils.getClientId(context)
                    HuaweiInitProcessor.applyHuaweiReferrer(context, request)

                    val disposable = AppNetClient
                        .createService(NewInitClientIdApi::class.java)
                        .getClientInfo(request)
                        .subscribe(
                            { response ->
                                try {
                                    // An id from the server is saved locally before resuming, so
                                    // later getClientId calls find it without a request.
                                    if (response.isSuccess && !response.data.isNullOrEmpty()) {
                                        ClientIdUtils.saveClientId(context, response.data)
                                        // The isActive guards keep a cancelled continuation from
                                        // being resumed, since resuming one twice throws.
                                        if (cont.isActive) {
                                            cont.resume(response.data)
                                        }
                                    } else {
                                        if (cont.isActive) {
                                            cont.resume(null)
                                        }
                                    }
                                } catch (e: Exception) {
                                    if (cont.isActive) {
                                        cont.resume(null)
                                    }
                                }
                            },
                            { throwable ->
                                HiLogger.error("DeviceActivationHelper", "clientId请求失败: ${throwable.message}")
                                if (cont.isActive) {
                                    cont.resume(null)
                                }
                            }
                        )

                    // Cancelling the waiting coroutine disposes the subscription, so its callbacks
                    // stop running.
                    cont.invokeOnCancellation {
                        disposable.dispose()
                    }
                } catch (e: Exception) {
                    if (cont.isActive) {
                        cont.resume(null)
                    }
                }
            }
        }

    /**
     * 保存激活时间
     */
    fun saveActiveTime(context: Context, clientActiveTime: Long) {
        // The same timestamp goes to HomeCache and also to its own key in the preferences file
        // that isDeviceActivated reads.
        HomeCache.recordCreateTime(context, clientActiveTime)
        SPHandle.getInstance(context, "HomePagePresenterImp")
            .putLong("Key_Attribution_Device_1_Create_Time", clientActiveTime)
    }
}

/*
 * Runs a face-verification flow as a singleton object. start asks for camera permission, and
 * openCloudFaceService then fetches init credentials on an IO coroutine and passes them, on the
 * main thread, to the face-liveness SDK manager. That manager loads a native library from a plugin
 * directory once, then starts the face check. When a config-center switch is on, the SDK's result
 * goes through a loading dialog and a timed, retried AuthProcessorService.process call; otherwise
 * it goes straight to failProcess. The listener, context, dialog and busy flag are shared object
 * state, and VolcFailureHandler reuses the listener and reportAuthEvent.
 */
package com.cytavel.facebundle.business.volc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.text.TextUtils

import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager
import com.bytedance.labcv.bytedcertsdk.model.CertConfig
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.IFaceAuth.OnAuthListener
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.permission.FaceAuthPermissionDelegate
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.util.toJsonString
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitPathManager

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONException
import org.json.JSONObject

/**
 * A Context is held in a static object, so the lint warning for that is suppressed; currentContext
 * stays referenced until the next start replaces it.
 */
@SuppressLint("StaticFieldLeak")
object VolcFaceAuthImpl : IFaceAuth, LoadingView {

    private var loadingDialog: HMUILoadingDialog? = null
    var onAuthListener: OnAuthListener? = null
    private var currentContext: Context? = null
    /**
     * Set before the init request and cleared when init fails, when launching throws, or when the
     * SDK returns a result; while it is true, openCloudFaceService returns at once and a second
     * flow cannot start.
     */
    private var isAuthProcessing = false // 定义成员变量

    private fun openCloudFaceService(context: Context, requestData: AuthRequestInfo) {
        if (isAuthProcessing) {
            return
        }
        isAuthProcessing = true
        // This catch sees only what throws while the coroutine is created and launched; failures
        // of the request inside it are caught separately and become a null response.
        try {
            CoroutineScope(Dispatchers.IO).launch {
                // A failed or empty init answer ends the flow here, as a thrown request does.
                val initResp = try {
                    AuthRepo.initVolcApp(AuthAppVolcInitRequest(requestData.transactionId, requestData.provider))
                } catch (e: Throwable) {
                    null
                }
                withContext(Dispatchers.Main) {
                    val resp = initResp?.data
                    // A missing response, a non-success flag or empty data all fail with code
                    // 100203; with a null response the message reads "null:认证失败请重试".
                    if (initResp == null || !initResp.isSuccess || resp == null) {
                        isAuthProcessing = false
                        onAuthListener?.onAuthFail("100203", "${initResp?.msg}:认证失败请重试")
                    } else {
                        setSignAccessKeySecretAccessKeyAndStartFaceRecognition(context, resp, requestData)
                    }
                }
            }
        } catch (e: Throwable) {
            isAuthProcessing = false
            // The listener is always called on the main thread, directly if already there,
            // otherwise through a Main-dispatcher coroutine.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                onAuthListener?.onAuthFail("100202", "${e.message}:认证失败请重试")
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    onAuthListener?.onAuthFail("100202", "${e.message}:认证失败请重试")
                }
            }
        }
    }

    /**
     * Passes the STS token and key pair to the SDK manager, and everything after that runs inside
     * its callback: a one-time native library load, the face check, then routing of the result.
     */
    private fun setSignAccessKeySecretAccessKeyAndStartFaceRecognition(
        context: Context,
        volcRequestData: AuthAppVolcInitResp,
        data: AuthRequestInfo
    ) {
        BytedFaceLiveManager.getInstance().setSignAccessKeySecretAccessKey(
            context,
            volcRequestData.stsToken,
            volcRequestData.accessKey,
            volcRequestData.secretKey
        ) { _ ->
            // 首次使用时从插件目录加载 smash 库
            try {
                // The flag lives on the SDK manager and is set only after loadLibrary succeeds, so
                // a failed load is tried again on the next flow.
                if (!BytedFaceLiveManager.getInstance().isLoadSmash) {
                    val splitInfo = SplitInfoManagerService.getInstance()?.getSplitInfo(context, "bytedcert")
                    val splitPathManager = SplitPathManager.require()
                    // The ABI falls back to "arm64-v8a" when the split has no primary lib data or
                    // no abi. A missing split info throws at splitInfo!!, the catch below records
                    // it, and the face check still starts.
                    val splitLibDir = splitPathManager.getSplitLibDir(
                        splitInfo!!,
                        splitInfo.getPrimaryLibData(context)?.abi ?: "arm64-v8a"
                    )
                    // Prepending puts the plugin's lib directory ahead of the existing sources, so
                    // loadLibrary("smash") resolves there.
                    SoLoader.prependSoSource(DirectorySoSource(splitLibDir, 1))
                    SoLoader.loadLibrary("smash")
                    BytedFaceLiveManager.getInstance().isLoadSmash = true
                }
            } catch (e: Exception) {
                SplitTrackManager.trackResultException(e)
            }
            // A null needVerify or refSource counts as false through the == true comparison.
            val certConfig = CertConfig(volcRequestData.needVerify == true, volcRequestData.refSource == true)
            BytedFaceLiveManager.getInstance().startFaceCert(
                context,
                certConfig,
                volcRequestData.data?.bytedToken,
                volcRequestData.data?.clientConfig
            ) { code, message, userinfo ->
                isAuthProcessing = false
                // The weak-net switch picks the path with a loading dialog, a 20 s timeout and
                // retries; otherwise a single failProcess call handles the result.
                if (isWeakNetEnabled()) {
                    showLoadingAndHandleAuth(context, data, volcRequestData, userinfo, code, message)
                } else {
                    handlerAuthProcessService(context, data, volcRequestData, userinfo, code, message)
                }
            }
            // Tracked as soon as startFaceCert is called, before any result arrives and even when
            // the library load above failed.
            SplitTrackManager.trackBusiness("bytedcert", "success", "face")
        }
    }

    /**
     * Sends one event with a fixed addition type and a JSON string of fields; the provider is
     * fixed and the time is epoch milliseconds as a string. errorMsg defaults to an empty string
     * when callers omit it.
     */
    fun reportAuthEvent(
        context: Context,
        data: AuthRequestInfo,
        event: AuthEvent,
        errorMsg: String? = ""
    ) {
        AuthUbt.onEvent(
            context,
            event,
            "additionType" to "人脸识别",
            "additionValue" to hashMapOf(
                "authMethod" to data.authMethod,
                "transactionId" to data.transactionId,
                "provider" to "VOLC_ENGINE",
                "time" to System.currentTimeMillis().toString(),
                "errorMsg" to errorMsg
            ).toJsonString()
        )
    }

    /**
     * Context and listener are stored before the permission request; with a null context nothing
     * else happens and the listener is never called.
     */
    override fun start(currentContext1: Context?, data: AuthRequestInfo, listener: OnAuthListener) {
        currentContext = currentContext1
        onAuthListener = listener
        currentContext1?.let {
            FaceAuthPermissionDelegate(it, object : FaceAuthPermissionDelegate.PermissionCallback {
                override fun onGranted() {
                    openCloudFaceService(it, data)
                }

                override fun onCancelled() {
                    onAuthListener?.onAuthFail(msg = it.getString(R.string.hello_permission_camera_tips))
                }

                // A denial calls nothing, so the listener gets no result and the busy flag stays
                // untouched.
                override fun onDenied() {}
            }).requestCameraPermission()
        }
    }

    /**
     * The reference is cleared only when the dialog is showing; a built but hidden dialog stays
     * referenced.
     */
    override fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun handlerAuthProcessService(
        context: Context,
        data: AuthRequestInfo,
        volcRequestData: AuthAppVolcInitResp,
        userinfo: JSONObject?,
        code: Int?,
        message: String?
    ) {
        // Runs in a new Main-dispatcher scope that is not tied to any lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            AuthProcessorService(context, data).failProcess(code, message, userinfo,volcRequestData)
        }
    }

    override fun showLoading() {
        try {
            // The cast needs an Activity; any other Context throws here, the catch logs it, and no
            // dialog is shown.
            if (currentContext != null && !(currentContext as Activity).isFinishing) {
                loadingDialog = HMUILoadingDialog.Builder(currentContext!!).build()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }
    }

    /**
     * retryCount is one shared Ref.IntRef, so every recursive call sees the increments made by
     * earlier attempts.
     */
    private fun handlerAuthProcessServiceWithRetry(
        data: AuthRequestInfo,
        err: Int?,
        msg: String?,
        userinfo: JSONObject?,
        volcRequestData: AuthAppVolcInitResp,
        context: Context,
        retryCount: Ref.IntRef
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // After 20000 ms without a result, processMessage is null and the flow fails with
                // 100606.
                val processMessage = withTimeoutOrNull(20000L) {
                    val authProcessService = AuthProcessorService(context, data)
                    authProcessService.process(err, msg, userinfo, volcRequestData)
                }

                // Code 0 is success; any other code is passed to the listener as its string.
                if (processMessage != null) {
                    withContext(Dispatchers.Main) {
                        // 根据返回码处理结果
                        if (processMessage.code == 0) {
                            // 成功后调用成功监听器
                            hideLoading()
                            onAuthListener?.onAuthSuccess(null)
                        } else {
                            hideLoading()
                            onAuthListener?.onAuthFail(
                                processMessage.code.toString(),
                                "认证失败请重试"
                            )
                        }
                    }
                } else {
                    // 处理程序超时无响应
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        onAuthListener?.onAuthFail(
                            "100606",
                            "程序超时无响应"
                        )
                    }
                }
            } catch (e: Exception) {
                e.toString()
                // The failure event goes out in a child coroutine, so reporting does not hold up
                // the retry decision.
                launch {
                    reportAuthEvent(
                        context,
                        data,
                        AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                        e.toString()
                    )
                }
                withContext(Dispatchers.Main) {
                    // 异常情况，处理重试机制
                    // After three retries the failure goes to the listener and the loading closes.
                    if (retryCount.element >= 3) {
                        hideLoading()
                        // The SDK's original result code is passed on, or null if it had none.
                        onAuthListener?.onAuthFail(err?.toString(), "网络不给力,请切换网络重试")
                        return@withContext
                    }
                    // Trace: the first failure at count 0 waits 3000 ms, count 1 waits 3000 ms,
                    // count 2 waits 5000 ms, and count 3 gives up. That makes four attempts in
                    // all.
                    val delayTime = if (retryCount.element > 1) 5000 else 3000
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(delayTime.toLong())
                        // The count rises after the delay and before the next attempt, which
                        // launches its own IO coroutine.
                        retryCount.element++
                        withContext(Dispatchers.Main) {
                            handlerAuthProcessServiceWithRetry(
                                data,
                                err,
                                msg,
                                userinfo,
                                volcRequestData,
                                context,
                                retryCount
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Each SDK result gets a fresh counter starting at 0, so retries never carry over between
     * flows.
     */
    fun showLoadingAndHandleAuth(context: Context,data: AuthRequestInfo, volcRequestData: AuthAppVolcInitResp, userinfo: JSONObject?, err: Int?, msg: String?) {
        // 调用 showLoading()
        showLoading()
        // 调用 handlerAuthProcessServiceWithRetry
        val retryCount = Ref.IntRef()
        handlerAuthProcessServiceWithRetry(data, err, msg, userinfo, volcRequestData, context, retryCount)
    }


    /**
     * 读取弱网开关配置
     */
    private fun isWeakNetEnabled(): Boolean {
        // Reads the "isopen_face_weaknet" key of the "hitch" module config; a null or empty value
        // means off.
        val json = ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("isopen_face_weaknet", null)
        val isEnable = if (json == null || TextUtils.isEmpty(json)) {
            false
        } else {
            try {
                val jsonObject = JSONObject(json)
                // A missing or non-boolean "enable" field yields false, as malformed JSON does in
                // the catch.
                jsonObject.optBoolean("enable")
            } catch (e: JSONException) {
                e.printStackTrace()
                false
            }
        }
        "isEnable${isEnable}"
        return isEnable
    }

    /**
     * 判断当前网络是否为 2G/3G
     */
    private fun isWeakNetwork(context: Context): Boolean {
        // True only when the type string equals "2G" or "3G" exactly.
        val jsonValue = NetworkUtil.getNetworkType(context)
        val weakNetworks = arrayOf("2G", "3G")
        return weakNetworks.contains(jsonValue)
    }
}

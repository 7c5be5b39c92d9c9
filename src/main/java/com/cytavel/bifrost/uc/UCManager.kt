/*
 * Loads the UC web view native library once through the mPaaS UC service, tracking a START,
 * LOADING or LOADED status under the object lock. Callers register a Callback through initUCDown,
 * and only the caller that finds START starts loadUCSo; later callers just wait in the queue.
 * loadUCSo tries either the lib copy or the download first, depending on an AB switch, and falls
 * back to the other source. Every outcome ends in ucSuccess or ucFail, which empty the queue and
 * post the callbacks to the UI thread. A failure returns the status to START so that a later
 * request retries, and initLocal and preloadUCByAppId are preload entry points that report timing
 * telemetry.
 */
package com.cytavel.bifrost.uc

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.publicbundle.logger.Logger
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback
import com.mpaas.mriver.nebula.api.uc.MRUCService
import com.mpaas.uc.dynamic.api.MPUCDynamicInit
import com.uc.webview.export.extension.UCSettings
import org.jetbrains.anko.runOnUiThread

object UCManager {

    const val TAG = "Bifrost_UCManager"

    /**
     * Set by whichever preload path started a load and exposed through preloadTime; it stays null
     * when no preload ran.
     */
    private var preloadInitTime: UCInitTime? = null

    /**
     * Moves from START to LOADING when a load begins, to LOADED on success, and back to START on
     * failure.
     */
    private var status: UCStatus = UCStatus.START

    /**
     * Callbacks waiting on the current load; added only while the status isn't LOADED, and emptied
     * under the lock by ucSuccess or ucFail.
     */
    internal val initCallbacks = arrayListOf<Callback>()

    private val currentStatus
        get() = synchronized(this) { status }

    private fun initConfig(md5: String?) {
        val soInfo = UCSoInfo.getUCSoAbi()
        // An md5 passed in from the lib copy overrides the ABI default; either value is lowercased
        // before it goes to MPUCDynamicInit with the ABI's URL.
        MPUCDynamicInit.init(soInfo.soUrl, (md5 ?: soInfo.md5).lowercase())
    }

    /**
     * Used when the library is already installed, so it skips download and copy, but it still ends
     * in ucSuccess or ucFail so that any queued callbacks are drained.
     */
    private fun initLocalSo() {
        statusChange(UCStatus.LOADING)
        initUCSo(null, true) { result, error ->
            log("local haveInstalled result=$result")
            if (result) {
                ucSuccess(UCInitType.LOCAL)
            } else {
                ucFail(UCInitType.LOCAL, error)
            }
            BifrostUbtUtils.mPaaSUCInit(
                result, UCInitTime.LOCAL_INIT.code,
                false, UCInitType.LOCAL.code, System.currentTimeMillis() - startTime,
                if (result) UCCode.SUCCESS.code else UCCode.LOCAL_FAIL.code
            )
        }
    }

    /**
     * Start of the current load, used for elapsed-time telemetry; it is set when the object is
     * created and reset by each loadUCSo.
     */
    private var startTime = System.currentTimeMillis()

    // A null md5 means the so is downloaded, otherwise it was copied from the lib
    internal fun initUCSo(md5: String?, isLocal: Boolean, callBack: ((Boolean, UCCode) -> Unit)) {
        val isDownLoad = md5 == null
        // Times only this native init, apart from startTime, for the platform download metric.
        val downStartTime = System.currentTimeMillis()
        try {
            initConfig(md5)
            MRUCService.getInstance().init(Utils.getApp(), object : MRUCInitCallback {
                override fun onSuccess() {
                    callBack.invoke(true, UCCode.SUCCESS)
                    platformUbt(true)
                }

                override fun onFailed(errorType: Int, errorMsg: String?) {
                    // The failure code depends only on md5: with none it is DOWNLOAD_FAIL, with
                    // one it is LIB_COPY_FAIL, even when isLocal is true.
                    callBack.invoke(false, if (isDownLoad) UCCode.DOWNLOAD_FAIL else UCCode.LIB_COPY_FAIL)
                    platformUbt(false)
                    // isLocal is checked before isDownLoad, so initLocalSo's call, which also
                    // passes a null md5, is tagged local.
                    val source = when {
                        isLocal -> "local"
                        isDownLoad -> "download"
                        else -> "copy"
                    }
                    BifrostUbtUtils.mPaaSUCLoadFail(source, errorType, errorMsg ?: "")
                }

                private fun platformUbt(isSuccess: Boolean) {
                    // Local loads are kept out of the platform download metric.
                    if (isLocal) return
                    BifrostUbtUtils.mPaaSUCPlatformDown(
                        isSuccess, System.currentTimeMillis() - downStartTime, if (isDownLoad) "mPaaS" else "copy"
                    )
                }
            })
        } catch (e: Throwable) {
            // Exceptions thrown by the config or the service init reach the caller as a failure
            // result instead of propagating.
            callBack.invoke(false, if (isDownLoad) UCCode.DOWNLOAD_FAIL else UCCode.LIB_COPY_FAIL)
        }
    }

    /**
     * Copies the library through UCSoLoader and, on success, goes on into initUCSo with the md5,
     * so a later init failure reports LIB_COPY_FAIL; a failed copy passes on the loader's own code
     * and logs it.
     */
    private fun initUCSoLib(md5: String, callBack: ((Boolean, UCCode) -> Unit)) = UCSoLoader.loadUCByLib(
        md5, object : UCSoLoader.LoadCallback {
            override fun onLoadSuccess(md5: String) = initUCSo(md5, false, callBack)

            override fun onLoadFail(code: UCCode) {
                callBack.invoke(false, code)
                BifrostUbtUtils.mPaaSUCLibCopyFail(code.code)
            }
        }
    )

    // Tries the preferred source first and falls back to the other one on failure
    private fun loadUCSo() {
        statusChange(UCStatus.LOADING)
        // Resetting here makes the telemetry's elapsed time cover this load, including any
        // fallback.
        startTime = System.currentTimeMillis()
        // With the switch on, a failed copy falls back to download and the result is tagged
        // DOWNGRADE_DOWNLOAD; with it off, a failed download falls back to copy and is tagged
        // DOWNGRADE_COPY. The first attempt's error code is dropped.
        if (UCAbUtils.getOpenLibCopy()) {
            initUCSoLib(UCSoInfo.getUCSoAbi().md5) { result, _ ->
                if (result) {
                    ucSuccess(UCInitType.COPY)
                } else {
                    initUCSo(null, false) { r, error ->
                        if (r) {
                            ucSuccess(UCInitType.DOWNGRADE_DOWNLOAD)
                        } else {
                            ucFail(UCInitType.DOWNGRADE_DOWNLOAD, error)
                        }
                    }
                }
            }
        } else {
            initUCSo(null, false) { result, _ ->
                if (result) {
                    ucSuccess(UCInitType.DOWNLOAD)
                } else {
                    initUCSoLib(UCSoInfo.getUCSoAbi().md5) { r, error ->
                        if (r) {
                            ucSuccess(UCInitType.DOWNGRADE_COPY)
                        } else {
                            ucFail(UCInitType.DOWNGRADE_COPY, error)
                        }
                    }
                }
            }
        }
    }

    internal fun log(text: String) = Logger.log(TAG, text)

    /**
     * Takes the lock itself; because the lock is reentrant, it is also called from inside the
     * locked blocks of ucFail and ucSuccess.
     */
    private fun statusChange(status: UCStatus) {
        synchronized(this) {
            this@UCManager.status = status
        }
    }

    internal fun ucFail(type: UCInitType, error: UCCode) {
        log("ucFail type=$type,errorCode=$error")
        val callbacks = synchronized(this) {
            // Going back to START lets the next initUCDown begin a fresh load.
            statusChange(UCStatus.START)
            initCallbacks.toList().also { initCallbacks.clear() }
        }
        // The queue is emptied now, and the queued callbacks run on the UI thread, once each.
        Utils.getApp().runOnUiThread {
            callbacks.forEach {
                it.onResult(false, type, error)
            }
        }
    }

    internal fun ucSuccess(type: UCInitType) {
        log("ucSuccess type=$type")
        // Marks the status LOADED and takes the queue in one locked step, so a callback can't be
        // added after the drain and then never called.
        val callbacks = synchronized(this) {
            statusChange(UCStatus.LOADED)
            initCallbacks.toList().also { initCallbacks.clear() }
        }
        Utils.getApp().runOnUiThread {
            callbacks.forEach {
                it.onResult(true, type, UCCode.SUCCESS)
            }
        }
        // Set as a global UC setting after each successful load.
        UCSettings.setGlobalBoolValue("ignore_descent_adjust", true)
        log("ignore_descent_adjust")
    }

    /**
     * A loaded library always gives true; otherwise UC is chosen for a non-empty appId that is not
     * on the no-UC list, for example "app1" when the list is empty, but never for null or "".
     */
    fun getIsUseUC(appId: String?) = if (currentStatus == UCStatus.LOADED) {
        true
    } else {
        appId != null && appId.isNotEmpty() && !UCAbUtils.getNoUCWhiteList().contains(appId)
    }

    val preloadTime: Int?
        get() = preloadInitTime?.code

    /**
     * Returns early unless the status is START and uses the installed library if there is one;
     * otherwise it asks the AB config for lazy mode before starting a preload. Any Throwable is
     * swallowed.
     */
    fun initLocal() {
        try {
            UCH5Core.init(Utils.getApp())
            if (status != UCStatus.START) return
            if (UCInstallUtils.haveInstalled()) {
                initLocalSo()
                return
            }
            UCAbUtils.getOpenLazy { openLazy ->
                val openNetStart = UCAbUtils.getOpenNetStart()
                // In lazy mode, the preload goes ahead only if openNetStart is on and
                // NetworkUtils.isWifiConnected() returns true.
                if (openLazy && (!openNetStart || !NetworkUtils.isWifiConnected())) {
                    return@getOpenLazy
                }
                initUCDown(object : Callback {
                    override fun onResult(result: Boolean, type: UCInitType, error: UCCode) {
                        BifrostUbtUtils.mPaaSUCInit(
                            result, if (!openLazy) UCInitTime.PRELOAD_OFF_START.code else UCInitTime.PRELOAD_NET.code,
                            true, type.code, System.currentTimeMillis() - startTime, error.code
                        )
                    }
                })
                // Recorded after initUCDown is called, as PRELOAD_NET in lazy mode and
                // PRELOAD_OFF_START otherwise.
                preloadInitTime = if (openLazy) UCInitTime.PRELOAD_NET else UCInitTime.PRELOAD_OFF_START
            }
        } catch (ignore: Throwable) {
        }
    }

    fun initUCDown(callBack: Callback) {
        // Reading the status, queuing the callback and claiming LOADING happen in one locked
        // block, so only one caller can see START and start the load.
        val current = synchronized(this) {
            status.also {
                if (it != UCStatus.LOADED) initCallbacks.add(callBack)
                if (it == UCStatus.START) status = UCStatus.LOADING
            }
        }
        when (current) {
            UCStatus.START -> {
                loadUCSo()
            }
            UCStatus.LOADING -> {
            }
            UCStatus.LOADED -> {
                // When the library is already loaded, the callback is answered at once on the
                // caller's thread and reported as COPY, whichever source actually loaded it.
                callBack.onResult(true, UCInitType.COPY, UCCode.SUCCESS)
            }
        }
    }

    fun isUCSoLoaded() = currentStatus == UCStatus.LOADED

    fun preloadUCByAppId(apps: List<String>) {
        if (currentStatus == UCStatus.LOADED) return
        if (apps.isEmpty()) return
        val noUCWhiteList = UCAbUtils.getNoUCWhiteList()
        // Skips the preload when every app is on the no-UC list; for example, apps ["a"] with the
        // list ["a"] returns here.
        apps.filter { !noUCWhiteList.contains(it) }.let {
            if (it.isEmpty()) return
        }
        initUCDown(object : Callback {
            override fun onResult(result: Boolean, type: UCInitType, error: UCCode) {
                BifrostUbtUtils.mPaaSUCInit(
                    result, UCInitTime.PRELOAD_AI.code,
                    true, type.code, System.currentTimeMillis() - startTime, error.code
                )
            }
        })
        preloadInitTime = UCInitTime.PRELOAD_AI
    }

    /**
     * Receives the success flag, the source type and a code that is SUCCESS whenever result is
     * true.
     */
    interface Callback {
        fun onResult(result: Boolean, type: UCInitType, error: UCCode)
    }
}

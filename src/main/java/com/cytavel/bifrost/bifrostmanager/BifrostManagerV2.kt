/*
 * Lazily starts the mPaaS container with its Mriver mini-program engine once, and routes requests
 * to open H5 URLs, mini-program app ids or embeddable H5 views through it. Every open entry point
 * checks successInit; until init succeeds it stores the request in the last* fields, shows a
 * loading dialog on the caller's Activity and calls initMPaaS. initMPaaS moves initTask off the
 * main thread, and initTask registers providers and Mriver config inside MP.init callbacks. The
 * Mriver callback then calls finishInit, which closes the dialog and replays the stored request.
 * Only one pending request is kept, so a later call made before init ends overwrites an earlier
 * one.
 */
package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import app.cytavel.executor.DispatcherExecutor

import com.alibaba.ariver.kernel.common.RVProxy
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridHost
import com.dalbelio.hybrid.mananger.ActivityResultManager
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import com.cytavel.bifrost.BiFrostPluginIntercept
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.BifrostSyncManager
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.CustomAuthDialogProxy
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.provider.PageLifeCycleExtension
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.titlebar.MRTitleView
import com.cytavel.bifrost.uc.UCAbUtils
import com.cytavel.bifrost.uc.UCCode
import com.cytavel.bifrost.uc.UCH5Core
import com.cytavel.bifrost.uc.UCInitTime
import com.cytavel.bifrost.uc.UCInitType
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.bifrost.utils.BifrostABUtils
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.NetUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.startup.TaskDispatcher
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.mas.adapter.api.MPDiagnose
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.api.init.MriverInitParam
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy
import com.mpaas.mriver.integration.MriverActivityBase
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper
import com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider

import java.lang.ref.WeakReference
import java.util.UUID

class BifrostManagerV2 : IBifrostManager {
    private var retryCount = 0
    private val LOG_TAG = "BifrostManagerV2"
    /**
     * Assigned on every initMPaaS call; mriverConfig, the failure toast and the login observer
     * read it, so initMPaaS has to run before any of them.
     */
    private lateinit var appContext: Context
    /**
     * Set true at the start of initMPaaS to block a second init, then overwritten by finishInit
     * with the outcome; after a failure it is false again, so the next open call retries init.
     */
    var hasInit = false
    /**
     * Becomes true only when the Mriver onInit callback completes without an exception; every open
     * entry point branches on it.
     */
    var successInit = false
    /**
     * Bound to the main looper so dialog, toast and delayed app-start work posted from init
     * callbacks or the executor run on the UI thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Memo for getUbtSSid so SharedPreferences is read once per instance.
     */
    private var cachedUbtSSid: String? = null
    var lastRequestCode: Int? = null
    /**
     * Together with lastAppId, lastParams, lastRequestCode, lastCallback and the two listeners,
     * holds the single request that finishInit replays.
     */
    private var lastUrl: String? = null
    private var lastAppId: String? = null
    /**
     * Updated on every startHelloH5App call, before or after init; the UC download callback
     * compares it with its own appId to tell whether another app was opened in the meantime.
     */
    private var lastOpenAppId: String? = null
    private var lastParams: Bundle? = null
    private var lastH5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)? = null
    private var lastH5PageErrorListener: ((Exception) -> Unit)? = null
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Weak so a pending init does not keep the caller's Activity alive; showLoading and
     * closeLoading read it, and closeLoading clears it.
     */
    private var startOwnerContext: WeakReference<Context>? = null
    /**
     * Written by openH5Async and read by finishInit to replay a deferred async view request;
     * openH5Async clears it again after dispatching.
     */
    private var lastActivity: WeakReference<Activity>? = null
    /**
     * Notified with the outcome on both success and failure; entries are added by addInitCallback
     * and are not removed here.
     */
    private val finishInitCallbacks: MutableList<IBifrostInitCallback> = ArrayList()
    var lastCallback: ActivityResultCallback? = null

    /**
     * A non-Activity context falls back to whatever Activity is currently on top.
     */
    private fun getActivity(context: Context): Activity {
        return context as? Activity ?: ActivityUtils.getTopActivity()
    }

    /**
     * Works only from startOwnerContext, so it must be set first, as both start methods do. The
     * dialog is created once and reused while it exists. Its dismiss listener nulls the field, so
     * the next call builds a fresh dialog for the current Activity.
     */
    private fun showLoading() {
        startOwnerContext?.get()?.let {
            val activity = it as? Activity
            Logger.d(
                "$LOG_TAG",
                "showLoading context : $it context is activity :${it is Activity}"
            )
            // An application context or a dying Activity cannot host a dialog window, so nothing
            // is shown.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                //不做显示loading操作
                return
            }
            if (loadingDialog == null) {
                Log.d("bifrost", "create loading dialog")
                loadingDialog = HMUILoadingDialog.Builder(activity)
                    .setMessage("正在初始化…")
                    .create()
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true)
                loadingDialog?.setOnDismissListener {
                    Log.d("bifrost", "dialog dismiss")
                    loadingDialog = null
                }
            }
            // show() can still fail if the window token is gone between the checks and the call,
            // so the failure is swallowed.
            try {
                if (loadingDialog?.isShowing != true) {
                    loadingDialog?.show()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Skips dismissal and keeps startOwnerContext when the owner Activity is finishing or
     * destroyed, because the early return also bypasses the clearing below. For a non-Activity
     * owner nothing is dismissed, but the reference is still cleared.
     */
    private fun closeLoading() {
        startOwnerContext?.get()?.let {
            val activity = it as? Activity
            if (activity != null) {
                Logger.d(
                    "$LOG_TAG",
                    "closeLoading context : $activity context is activity :${activity is Activity}"
                )
                Logger.d(
                    "$LOG_TAG",
                    "closeLoading isFinishing || isDestroyed : ${activity.isFinishing || activity.isDestroyed}"
                )
                if (activity.isFinishing || activity.isDestroyed) {
                    //不做关闭操作
                    return
                }
                Logger.d(
                    "$LOG_TAG", "closeLoading loadingDialog?.isShowing == true " +
                        "${loadingDialog?.isShowing == true}"
                )
                try {
                    if (loadingDialog?.isShowing == true) {
                        loadingDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Cleared here, so a later showLoading does nothing until a start call sets a new
            // owner.
            startOwnerContext = null
        }
    }

    /**
     * Builds the MP init parameters with the Mriver component attached. The MP callback installs
     * H5 providers, configs, plugins and the user binding. The Mriver callback configures the
     * engine and reports the result through finishInit and finishInitCallbacks.
     */
    private fun initTask(application: Application) {
        val param = MPInitParam.obtain()
        val param1 = MriverInitParam.getDefault()
        param1.setMriverInitCallback(object : MriverInitParam.MriverInitCallback {
            override fun onInit() {
                // Any exception thrown while registering the bridge or applying config counts as a
                // failed init, so successInit stays false and a later open call retries.
                try {
                    //注册bridge服务
                    BifrostBridgeExtension.registerBridge()
                    // mriver engine 的配置
                    mriverConfig()

                    // Resource signature verification is turned off for non-release builds only.
                    if (!BifrostTinyAppUtils.isRelease()) {
                        MriverResource.disableVerify()
                    }
                    Logger.d("$LOG_TAG", "mriver init success")
                    BifrostBridgeManager.getInstance().init()
                    // finishInit runs before the external callbacks, so they already see
                    // successInit true, and the pending request has been replayed by then.
                    finishInit(true)
                    finishInitCallbacks.forEach { it.initFinish(true, "") }
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishInit(false)
                    Logger.e("$LOG_TAG", "mriver init fail${e.message}")
                    if (finishInitCallbacks.isNotEmpty()) {
                        finishInitCallbacks.forEach { it.initFinish(false, e.message ?: "") }
                    }
                }
            }

            // Engine-reported failure takes the same path as an exception in onInit, and also
            // uploads buffered MP logs and sends a UBT event with the message.
            override fun onError(exception: Exception) {
                finishInit(false)
                Logger.d("$LOG_TAG", "mriver init fail${exception.message}")
                MPLogger.uploadAll();
                if (finishInitCallbacks.isNotEmpty()) {
                    finishInitCallbacks.forEach {
                        it.initFinish(
                            false, exception.message ?: ""
                        )
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", exception.message)
            }
        })
        // H5Utils providers are keyed by the class name of the provider interface they replace.
        param.setCallback {
            Logger.d(LOG_TAG, "MP init callback")
            //增加UC下载标志的初始化
            UCManager.initLocal()
            //配置静态资源中心
            H5Utils.setProvider(
                H5AppCenterPresetProvider::class.java.name,
                TinyAppCenterPresetProvider()
            )
            //配置UA的provider
            H5Utils.setProvider(
                H5UaProvider::class.java.name,
                BifrostUaProvider(application)
            )
            //配置文件上传Provider
            H5Utils.setProvider(
                MPH5OpenFileChooserProvider::class.java.name,
                BifrostChooseFileProvider()
            )
            // Replaces the container's error page view with the Bifrost one.
            H5Utils.setProvider(
                MPH5ErrorPageView::class.java.name,
                BifrostMPH5ErrorPageProvider()
            )
            //增加优化H5打开number切换到自绘键盘的开关
            val configs: MutableMap<String, String> = HashMap()
            //关闭自绘键盘
            configs["h5_useCustomKeyboard"] = "false"
            //打开优化
            configs["mp_h5_uc_number_input_use_system"] = "YES"
            //保存配置
            val configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService::class.java.name) as ConfigService
            // Writes both container switches through the framework ConfigService found by
            // interface name.
            configService.saveConfigs(configs)
            //定制H5 View provider
            MPNebula.setCustomViewProvider(BifrostH5ViewProvider())
            //注册bifrost的扩展插件
            BiFrostPluginIntercept.registerPlugin()
            // Any environment other than "pro" gets a tiny-app virtual host.
            if (EnvironmentManger.getInstance().getEnv() != "pro") {
                //非正式环境下设置vhost
                MPTinyHelper.getInstance().setTinyAppVHost("h5app.example")
            }
            // 切换用户后，ubt需要重新绑定新的用户
            observeLoginServer(application)
            BifrostPreloadManager.preloadABTest(application)
            BifrostSyncManager.register()
            MPDiagnose.initSyncChannel(application)
            Logger.d(LOG_TAG, "MP init callback")
        }
        // Attaching the Mriver parameter makes MP.init also initialize Mriver, which is what
        // eventually triggers the onInit or onError callback above.
        param.addComponentInitParam(param1)
        MP.init(application, param)
    }

    /**
     * Binds the current user at startup, falling back to the device ssid when no user database
     * accessor exists. Later login and logout events rebind through the registered observer.
     */
    private fun observeLoginServer(application: Application) {
        val accessor = DBAccessor.getInstance().getUserDBAccessor()
        bindUser(accessor?.getUserId() ?: getUbtSSid(application))
        HelloRouter.getService(IAccountService::class.java)?.run {
            this.registerObserver(object : IAccountService.Observer {
                override fun onLoginCancel() {
                }

                override fun onLoginFailure() {
                }

                override fun onLoginSuccess() {
                    val accessor = DBAccessor.getInstance().getUserDBAccessor()
                    // With no user accessor the bind uses an empty id rather than the ssid.
                    bindUser(accessor?.getUserId() ?: "")
                    // Reruns the API permission check for the newly logged-in account.
                    CustomApiPermissionConfigProxy.checkPermission(appContext)
                }

                override fun onLogout() {
                    // After logout, logging is attributed to the device ssid again.
                    bindUser(getUbtSSid(application))
                }
            })
        }
    }

    /**
     * When the "mpaas_white_user_switch" preference is on, the given id is replaced by the stored
     * "mpaas_white_user" value, or a fixed fallback when none is stored. Both logger calls then
     * receive that same id.
     */
    private fun bindUser(userId: String) {
        var userID = userId
        val sp = BifrostSPUtils.getSP(TaskDispatcher.getApplication())
        val isOpen = sp.getBoolean("mpaas_white_user_switch", false)
        if (isOpen) {
            userID = sp.getString("mpaas_white_user", "666666") ?: "666666"
        }
        // 绑定userid
        MPLogger.setUserId(userID)
        // 绑定userid
        MPLogger.reportUserLogin(userID)
    }

    /**
     * Returns a per-install id: it is read from "sp_app_ssid" and, when empty, generated as a
     * random UUID with hyphens removed (32 hex characters) and persisted. It therefore stays
     * stable across launches, and after the first call it is served from memory.
     */
    private fun getUbtSSid(context: Context): String {
        if (this.cachedUbtSSid != null) return this.cachedUbtSSid!!

        var ssid = SPHandle.getInstance(context).getString("sp_app_ssid")

        if (TextUtils.isEmpty(ssid)) {
            // 生成clientid
            ssid = UUID.randomUUID().toString().replace("-", "")
            SPHandle.getInstance(context).putString("sp_app_ssid", ssid!!)
        }
        cachedUbtSSid = ssid
        return ssid!!
    }


    /**
     * Before init succeeds, the URL request is stored for replay; afterwards, the URL opens
     * directly in MPNebula with Bifrost's fixed start parameters.
     */
    @Synchronized
    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        startOwnerContext = WeakReference(context)
        if (!successInit) {
            showLoading()
            // lastAppId is cleared so the stored request is replayed as a URL, even though
            // finishInit already checks lastUrl before lastAppId.
            this.lastAppId = null
            this.lastUrl = url
            this.lastParams = params
            this.lastCallback = callback
            this.lastRequestCode = requestCode
            // hasInit is true while an init is in flight, so repeated calls only refresh the
            // stored request and do not start a second init.
            if (!hasInit) {
                initMPaaS(TaskDispatcher.getApplication())
            }
        } else {
            // UC is used only when both the stored UC flag and the A/B switch are on.
            val isUseUC = UCH5Core.getUseUC() && UCAbUtils.getH5UCCore()
            // A caller-supplied bundle is mutated in place with the start flags below.
            val urlParams = params ?: Bundle()
            preprocessStartParams(null, url, isUseUC, urlParams, requestCode, callback)

            // Example: showProgressView=true yields sp=YES; pd is always NO, and useSysWebView=YES
            // is added only when UC is not used.
            if (urlParams.getBoolean("showProgressView", false)) {
                urlParams.putString("sp", "YES")
            }
            urlParams.putString("pd", "NO")
            if (!isUseUC) {
                urlParams.putString("useSysWebView", "YES")
            }
            MPNebula.startUrl(url, urlParams)
        }
    }

    /**
     * Before init succeeds, the app id is stored for replay. Afterwards, non-tiny apps open
     * through MPNebula and tiny apps through Mriver, with UC, dev-mode and version handling
     * applied first.
     */
    @Synchronized
    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        startOwnerContext = WeakReference(context)
        lastOpenAppId = appId
        if (!successInit) {
            showLoading()
            this.lastAppId = appId
            // lastUrl must be cleared because finishInit checks lastUrl before lastAppId; an older
            // stored URL would otherwise be replayed instead of this app.
            this.lastUrl = null
            this.lastParams = params
            this.lastCallback = callback
            this.lastRequestCode = requestCode
            if (!hasInit) {
                initMPaaS(TaskDispatcher.getApplication())
            }
        } else {
            CustomApiPermissionConfigProxy.checkPermission(appId, context)
            // 不是小程序，直接打开
            if (!TinyAppUtils.isTinyApp(appId)) {
                MPNebula.startApp(appId, params)
                preprocessStartParams(appId, null, false, params, requestCode, callback)
                return
            }
            //进行uc判断
            val finalParams = params ?: Bundle()
            // Weak so a delayed or UC-retry start does not hold the Activity; a collected
            // reference passes null to Mriver.startApp.
            val actReference = WeakReference(getActivity(context))
            ActivityResultManager.setRequestCodeAndCallback(requestCode, callback, finalParams)

            // 进行小程序标记
            if (finalParams.containsKey("query")) {
                finalParams.putString("query", (finalParams["query"] as String) + "&startTinyApp=true")
            } else {
                finalParams.putString("query", "startTinyApp=${Uri.encode("true")}")
            }

            val isUseUC = UCManager.getIsUseUC(appId)
            Logger.d(LOG_TAG, "isUseUc=: $isUseUC")
            // Without UC the start parameters carry ignoreUC=true, and the same bundle is reused
            // by both the delayed and the retry start.
            if (!isUseUC) {
                finalParams.putString("ignoreUC", "true")
            }

            // UC内核未加载时，初始化UC下载
            if (!UCManager.isUCSoLoaded()) {
                val startTime = System.currentTimeMillis()
                UCManager.initUCDown(object : UCManager.Callback {
                    override fun onResult(
                        result: Boolean,
                        type: UCInitType,
                        code: UCCode
                    ) {
                        // 上报ubt容器初始化
                        BifrostUbtUtils.mPaaSUCInit(
                            result,
                            UCInitTime.MINI_APP_OPEN.code,
                            true,
                            type.code,
                            System.currentTimeMillis() - startTime,
                            code.code,
                            appId
                        )
                        //没下载成功，并且是需要使用UC的, 才退出到上个页面，重新打开
                        if (!result && isUseUC && lastOpenAppId == appId && UCAbUtils.getFailWhiteList()
                                .contains(appId)
                        ) {
                            val activity = ActivityUtils.getTopActivity()
                            if (activity != null && activity is MriverActivityBase) {
                                //这是退出刚刚打开的首页
                                activity.onBackPressed()
                                finalParams.putString("ignoreUC", "true")
                                Mriver.startApp(actReference.get(), appId, finalParams)
                            }
                        }
                    }

                })
            }
            //先判断是否uc预加载
            val preloadspendingTime = UCManager.preloadTime
            BifrostUbtUtils.startH5AppUbt(
                appId,
                params,
                isUseUC,
                UCManager.isUCSoLoaded(),
                preloadspendingTime != null,
                preloadspendingTime
            )
            // dev版本小程序延迟打开
            val isNeedDelay = checkAndSetBundleForDev(appId, finalParams)
            if (isNeedDelay) {
                handler.postDelayed({
                    Mriver.startApp(actReference.get(), appId, finalParams)
                }, 2000)
            } else {
                Mriver.startApp(actReference.get(), appId, finalParams)
            }
        }
    }

    /*
    * 打开小程序前的预操作
    * 1. dev版本小程序打开：将该小程序删除，再打开
    * 2. url中带有appVersion时：指定打开该版本
    * */
    private fun checkAndSetBundleForDev(appId: String?, urlParams: Bundle): Boolean {
        var needFixDev = false
        try {
            val url = urlParams.getString("url")
            if (!url.isNullOrEmpty()) {
                val params = NetUtils.getUrlParams(url)
                val mode = params["mode"]
                val pointAppVersion = params["appVersion"]

                // url中带有mode = dev时，删除已下载的小程序
                if (mode == "dev") {
                    MriverResource.deleteApp(appId)
                    val env = EnvironmentManger.getInstance()
                    needFixDev = env != null && env.getEnv() != "pro"
                }

                // 针对指定版本号小程序定向调试
                if (!pointAppVersion.isNullOrEmpty()) {
                    Log.d("bifrost", "force open special mpass mini program, appid = $appId, version = $pointAppVersion")
                    urlParams.putString("targetVersion",
                            pointAppVersion)
                }
                return needFixDev
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return needFixDev
    }

    /**
     * Builds the UA suffix given to the mini-program engine. Example: version "3.1", env "pro" and
     * systemTag "t" give "; AlipayClient; MiniProgram; version=3.1; env=pro; systemTag=t". With no
     * environment manager, or when an exception is thrown, only the part built so far follows the
     * fixed prefix.
     */
    private fun miniProgramUserAgent(context: Context): String {
        var ua = ""
        try {
            val env = EnvironmentManger.getInstance()
            val version = AppUtils.getVersionName(context)
            ua = if (env == null) {
                ""
            } else {
                "; version=" + version + "; env=" + env.getEnv()
            }

            val sp = context.getSharedPreferences("CytaVel", Context.MODE_PRIVATE)
            val systemTag = sp.getString("__sysTag", "")
            if (!TextUtils.isEmpty(systemTag)) {
                ua += "; systemTag=$systemTag"
            }
        } catch (t: Throwable) {
        }
        ua = "; AlipayClient; MiniProgram$ua"
        return ua
    }

    /**
     * Called from the Mriver onInit callback, so it runs once per successful engine init; every
     * key is written through the global Mriver config and proxy registry.
     */
    private fun mriverConfig() {
        val isUseInnerNet = isUserMpassInnerNetEnable()
        Log.d("bifrost", "isUserMpassInnerNetEnable = $isUseInnerNet")
        if (isUseInnerNet) {
            Mriver.setConfig("mr_use_inner_net", "YES")
        }

        // 打开后，可以一直在后台存活
        Mriver.setConfig("enable_keep_alive", "YES")
        //设置后台存活时间20分钟
        Mriver.setConfig("mriver_keep_alive_time", "1200000")

        Mriver.setConfig("mriver_log_nebula", "YES")

        Mriver.setConfig("mriver_check_activity_stack", "YES")

        Mriver.setConfig(
            "h5_nbmngconfig", "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\"," +
                "\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}"
        )
        // Relies on appContext, which initMPaaS assigns before initTask runs.
        MriverEngine.setUserAgent(miniProgramUserAgent(appContext))

        //权限设置
        if (BifrostABUtils.getIsOpenPermissionRequest(appContext)) {
            CustomApiPermissionConfigProxy.initConfig(appContext)
            Mriver.setConfig(
                "mriver_force_perm_check",
                "YES"
            )
            // 控制小程序 API 权限
            Mriver.setProxy(
                ApiPermissionConfigProxy::class.java,
                CustomApiPermissionConfigProxy()
            )
            Mriver.setProxy(
                LocalPermissionDialogProxy::class.java,
                CustomAuthDialogProxy(appContext)
            )
        }
        //定制的地图点样式
        Mriver.setConfig("ta_map_use_custom_style", "1")

        //定制的小程序菜单
        Mriver.setProxy(MRTinyMenuProxy::class.java, MRTinyMenuProxy { context, menuModel ->
            CytaVelTinyMenuPopupWindow(
                context, menuModel
            )
        })

        //单页面定制动画
        PageLifeCycleExtension.initConfig()

        //定制的toolbar
        Mriver.setProxy(TitleViewFactoryProxy::class.java,
            TitleViewFactoryProxy { context, _ -> MRTitleView(context) })
        // Embedded native views inside pages are created through the Cytavel embed proxy,
        // registered on the RVProxy registry rather than Mriver.
        RVProxy.set(RVEmbedProxy::class.java, CytavelEmbedProxy())

        Mriver.setConfig("miniapp_location_enable_search", "YES")
        Mriver.setConfig("mr_showShareMenuItem", "YES")
        // Non-release builds also get the request interceptor point, the debug console and the
        // full debug menu.
        if (!BifrostTinyAppUtils.isRelease()) {
            Mriver.registerPoint(BifrostTinyAppRequestPoint::class.java.name, ArrayList<String>().apply {
                this.add(TinyAppRequestPoint::class.java.name)
            })
            //开启调试console
            MriverEngine.enableDebugConsole()
            Mriver.setConfig("mriver_show_debug_menu_all", "YES")
        }

        Mriver.setConfig("mriver_openlocation_hidden_default", "0")

        //定制地图插件
        Mriver.setConfig("mr_map_adapter_config", "YES")

        Mriver.setConfig("mr_tiny_video_type", "3")
        // 定制的统一的地图样式
        Mriver.setConfig("ta_map_use_custom_style", "1")

        // 默认使用内网
        Mriver.setConfig("mr_use_inner_net", "YES")
        // 关闭视频异常展示
        Mriver.setConfig("mr_tiny_video_show_err", "NO")
    }

    /**
     * Reads the "mpass_use_inner_net" flag from the "Platform" module; a missing module or value
     * gives false.
     */
    private fun isUserMpassInnerNetEnable(): Boolean {
        return ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")?.getValue("mpass_use_inner_net", false) ?: false
    }

    /**
     * Records the outcome, closes the loading dialog on the main thread and, on success, replays
     * the single stored request. An async view request is replayed first, then a URL, then an app
     * id.
     */
    @Synchronized
    private fun finishInit(success: Boolean) {
        // On failure both flags become false, so the next open call runs initMPaaS again.
        hasInit = success
        successInit = success
        if (!success) {
            // UI work is posted to the main handler because this is reached from init callbacks.
            handler.post {
                closeLoading()
                HMUIToast.toast(appContext, "小程序初始化失败，请重试")
            }
            return
        }
        retryCount = 0
        // Captured before the posted closeLoading runs, since closeLoading clears
        // startOwnerContext.
        val context = startOwnerContext?.get()
        handler.post {
            closeLoading()
        }
        Log.d("bifrost", "finishInit owner context = $context")
        // A stored ready listener marks a pending openH5Async request, which takes priority even
        // when lastUrl or lastAppId is also set. If its Activity was collected, nothing is
        // replayed.
        if (lastH5PageReadyListener != null) {
            lastActivity?.get()?.let {
                openH5Async(
                    it,
                    lastUrl, lastAppId, lastParams, lastH5PageReadyListener, lastH5PageErrorListener
                )
            }
            return
        }
        // The replayed start call now sees successInit true and takes its open branch; if the
        // owner context was collected, the stored request is dropped.
        if (!lastUrl.isNullOrEmpty()) {
            if (context != null) {
                startHelloH5Url(
                    context,
                    lastUrl,
                    lastParams,
                    this.lastRequestCode,
                    this.lastCallback
                )
            }
            return
        }
        if (!lastAppId.isNullOrEmpty()) {
            if (context != null) {
                startHelloH5App(
                    context,
                    lastAppId,
                    lastParams,
                    this.lastRequestCode,
                    this.lastCallback
                )
            }
        }
    }

    // 开始拉起前做一些固定参数的设置
    private fun preprocessStartParams(
        appId: String?,
        url: String?,
        isUseUC: Boolean,
        finalParams: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        // 设置在打开页面的启动入口
        BifrostStartupManager.setH5ContainerStart()
        //构建返回数据
        ActivityResultManager.setRequestCodeAndCallback(
            requestCode,
            callback,
            finalParams
        )

        // 开始打点ubt, 针对小程序或者url打点
        if (!TextUtils.isEmpty(appId)) {
            BifrostUbtUtils.startH5AppUbt(
                appId,
                finalParams,
                isUseUC,
                UCManager.isUCSoLoaded(),
                false,
                null
            )
        } else {
            BifrostUbtUtils.startH5UrlUbt(
                url,
                isUseUC,
                UCManager.isUCSoLoaded()
            )
        }

        finalParams?.putString("backBehavior", "back")
        finalParams?.putString("showOptionMenu", "NO")
        finalParams?.putString(H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON, "YES")
    }

    /**
     * requestCode 0, no callback and a fresh bundle are used for the plain check.
     */
    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return isBifrostUrl(context, url, 0, null, Bundle())
    }

    //打开指定的页面，小程序或者url
    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        try {
            val uri = Uri.parse(url)
            val path = uri.path
            return if ("/bifrost" == path) {
                //根据参数判断是小程序还是url
                var queryStr = ""
                val finalParams = params ?: Bundle()
                // A missing appId parameter becomes an empty string passed to startHelloH5App.
                val appId = uri.getQueryParameter("appId") ?: ""

                // 遍历自己的参数, 解析成query拼接到url后面
                uri.queryParameterNames?.forEach {
                    when (it) {
                        "url", "page", "appId" -> {
                            finalParams.putString(it, uri.getQueryParameter(it))
                        }
                        "pushNoAnimation" -> {
                            // Only the exact value "YES" turns animations off; any other value
                            // stores false.
                            finalParams.putBoolean("closeAllActivityAnimation", "YES" == uri.getQueryParameter(it))
                        }
                        // 小程序保活参数
                        "mrEnableKeepAlive" -> {
                            finalParams.putString(it, uri.getQueryParameter(it))
                        }
                        else -> {
                            // Parameters not mapped to bundle keys are joined in order into the
                            // query. For example, "?appId=7&a=1&b=2" gives appId "7" and query
                            // "a=1&b=2". Values are re-added in encoded form.
                            val premise = if(TextUtils.isEmpty(queryStr)) "" else "&"
                            queryStr +="$premise$it=${Uri.encode(uri.getQueryParameter(it))}"
                        }
                    }
                }

                if (!TextUtils.isEmpty(queryStr)) {
                    finalParams.putString("query", queryStr)
                }
                // True is returned even when the open is deferred until init completes.
                startHelloH5App(context, appId, finalParams, requestCode, callback)
                return true
            } else if (BifrostOfflineInterceptManager.interceptUrl(
                    context,
                    url,
                    requestCode,
                    callback,
                    params
                )
            ) {
                return true
            } else if (BifrostOnlineInterceptManager.interceptUrl(context, url)) {
                //通过在线配置打开H5
                startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
                true
            } else {
                false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * The one-argument form never initializes synchronously.
     */
    override fun initMPaaS(app: Application) {
        initMPaaS(app, false)
    }

    /**
     * Only bindId is used; it goes through bindUser, so the stored override id can still replace
     * it.
     */
    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        bindUser(bindId)
    }

    /**
     * Before init succeeds, the request and both listeners are stored for replay by finishInit.
     * Afterwards, an H5 page is created asynchronously through H5Service and wrapped in a
     * BifrostWebViewDelegate that is passed to the ready listener.
     */
    @Synchronized
    override fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    ) {
        Logger.d(LOG_TAG, "openH5Async successInit: $successInit hasInit: $hasInit")
        // Set before the init check so finishInit can find the Activity when it replays.
        lastActivity = WeakReference(activity)
        if (!successInit) {
            Logger.d(LOG_TAG, "openH5Async in if successInit: $successInit hasInit: $hasInit")
            this.lastAppId = appId
            this.lastUrl = url
            this.lastParams = params
            this.lastH5PageReadyListener = h5PageReadyListener
            this.lastH5PageErrorListener = h5PageErrorListener
            if (!hasInit) {
                initMPaaS(TaskDispatcher.getApplication())
            }
            return
        }
        Logger.d(LOG_TAG, "openH5Async get View")
        try {
            val h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service::class.java.name) as H5Service
            val bundle = H5Bundle()
            val urlParams = params ?: Bundle()
            // appId is added only when non-empty, while url is always written, even when null.
            if (!TextUtils.isEmpty(appId)) {
                urlParams.putString("appId", appId)
            }
            urlParams.putString(
                "url",
                url
            )
            //标识页面不走overrideUrlLoading
            urlParams.putString("bifrost_is_h5_View", "YES")
            bundle.setParams(urlParams)
            // In the page callback, the web view gets a HybridControl exposed to JavaScript as
            // "AppFunctions", and the delegate registers the JS bridge; exceptions from the ready
            // listener are swallowed.
            h5Service.createPageAsync(activity, bundle) { h5Page ->
                val host: HybridHost = HybridActivityHost(activity)
                val hybridControl = HybridControl(activity, host, h5Page.getWebView(), h5Page)
                h5Page.getWebView().addJavascriptInterface(hybridControl, "AppFunctions")
                val webViewDelegate = BifrostWebViewDelegate(h5Page)
                //JS调native与原来一致
                webViewDelegate.registerJSBridge(activity)
                if (h5PageReadyListener != null) {
                    try {
                        h5PageReadyListener.invoke(webViewDelegate)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            // Only exceptions thrown while looking up the service or starting page creation reach
            // the error listener; failures inside the async callback do not.
            h5PageErrorListener?.invoke(ex)
        }
        // Cleared after dispatch so a later finishInit does not replay this request.
        this.lastH5PageErrorListener = null
        this.lastH5PageReadyListener = null
        this.lastActivity = null
    }

    /**
     * Also true while an init is still running, since initMPaaS sets it before the work finishes.
     */
    override fun hasInit(): Boolean {
        return hasInit
    }

    override fun takeLastActivity(): Activity? {
        return lastActivity?.get()
    }

    /**
     * Unlike hasInit, true only after a successful Mriver init.
     */
    override fun takeInitStatus(): Boolean {
        return successInit
    }

    /**
     * A callback added after init has finished is not invoked for that outcome.
     */
    override fun addInitCallback(func: IBifrostInitCallback) {
        finishInitCallbacks.add(func)
    }

    /**
     * The hasInit guard is set before any work is dispatched, so a second call returns
     * immediately, though it still updates appContext. needSync runs initTask on the caller's
     * thread; otherwise a main-thread caller hands it to the shared executor, and a background
     * caller runs it inline.
     */
    override fun initMPaaS(app: Application, needSync: Boolean) {
        Logger.d("bifrost", "initMPaaS by BifrostManagerV2")
        appContext = app
        Logger.d(LOG_TAG, "has init " + hasInit + " + mpinit " + MP.hasInit())
        // 已经初始化过了，就不在初始化了
        if (hasInit) {
            return
        }
        hasInit = true

        // 需要同步初始化时直接init
        if (needSync) {
            initTask(app)
            return
        }

        // 主线程中切到子线程init，已在子线程中就直接同步init
        val isMainThread = ThreadUtils.isMainThread()
        if (isMainThread) {
            DispatcherExecutor.getExecutor().submit {
                initTask(app)
            }
        } else {
            initTask(app)
        }
    }
}

/*
 * Connects the CTI event pipeline to the app at start-up and keeps a live index of activities, so
 * that events can be filtered or acted on by page. initialize stores the Application and, on an IO
 * thread, registers preloading view-model classes. It then adds an error result listener, four
 * handle-before interceptors (toast name rewrite, receive tracking, version gating, top-page
 * gating) and one send-before tracking interceptor. After that it installs the TCP receiver and
 * every discovered sender. Activity lifecycle callbacks fill allActivitiesHashMap and
 * mTopActivity, which closePages and the page-gating interceptor read later.
 */
package com.teldatro.cti.core

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.ICTITargetPreloading
import com.teldatro.cti.events.model.CTIEmptyEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.interceptor.Chain
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.receiver.TCPEventReceiver
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.ubt.autotrack.CTIAutoTrackTool
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.EnvironmentUtils
import com.teldatro.cti.utils.VersionUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

/**
 * A single process-wide object, so every field below is shared by the router provider, the
 * interceptors and the lifecycle callbacks.
 */
object CTIModule : IModule {

    /**
     * 上下文
     */
    private var application: Application? = null

    /**
     * 当前 App 所处的环境标识
     */
    internal var env: String? = null

    /**
     * 所有的页面
     */
    var allActivitiesHashMap: ConcurrentHashMap<String, MutableList<WeakReference<Activity>>> =
        ConcurrentHashMap()

    /**
     * 栈顶的页面
     */
    var mTopActivity: WeakReference<Activity>? = null

    /**
     * mainScope
     */
    internal val mMainScope by lazy { MainScope() }

    /**
     * 获取App上下文
     */
    internal fun getApplication(): Application? = application ?: Utils.getApp().also { application = it }


    /**
     * 提供者
     */
    @RouterProvider
    @JvmStatic
    fun provider() = CTIModule

    /**
     * 执行关闭页面的操作
     *
     * 会遍历所有已注册的页面，
     * 若页面的名字以及`closePage`参数名字一致；或者该页面实现了[CTICommonFunctionPageProtocol]，
     * 且[CTICommonFunctionPageProtocol.isPageAllowed]校验页面名称通过
     * 则执行页面的关闭方法
     */
    fun closePages(closePages: List<String>?) {
        // A null list does nothing. Each requested name is checked against every live page, so
        // closePages = ["com.x.A"] finishes every open instance of com.x.A.
        closePages?.forEach { closePage ->
            getAllPageList().forEach { page ->
                page.get()?.apply {
                    // The first matching branch wins, so a page that matches both by class name
                    // and through the protocol is finished once per requested name.
                    when {
                        // 页面的名字正好一致
                        javaClass.name == closePage -> this@apply.finish()

                        // 满足自定义的页面校验方式
                        this is CTICommonFunctionPageProtocol && this.isPageAllowed(closePage) -> {
                            this@apply.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Kept as one lazily built lambda so that initialize registers a single listener instance.
     * Every result is first handed to errorUbt, before any toast decision.
     */
    private val errorListener by lazy {
        errorListener@{ result: Constant.Result, source: CTIEvent ->
            errorUbt(result to source)
            if ("" != env && "" != env) {
                // Error and NetError results both show a long toast formatted "code-message", for
                // example code 500 with message "timeout" shows "500-timeout". All other result
                // types are ignored.
                when (result) {
                    is Constant.Result.Error -> {
                        // Coroutine cancellation is recognised by its simple class name and is
                        // neither toasted nor recorded, matching the same check in errorUbt.
                        if ("JobCancellationException" == (result.exception?.javaClass?.simpleName))
                            return@errorListener

                        // Without an Application context there is nothing to attach the toast to,
                        // so the error is dropped silently.
                        val application = getApplication() ?: return@errorListener
                        // Toast.makeText needs a Looper thread, so the toast is posted through the
                        // main dispatcher whatever thread delivered the result.
                        Dispatchers.Main.asExecutor().execute {
                            Toast.makeText(
                                application, "${result.code}-${result.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    is Constant.Result.NetError -> {
                        val application = getApplication() ?: return@errorListener
                        Dispatchers.Main.asExecutor().execute {
                            Toast.makeText(
                                application, "${result.code}-${result.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Records an error only for NetError and non-cancellation Error results. Any other result
     * returns before CTIUbt is called.
     */
    internal fun errorUbt(result: Pair<Constant.Result, CTIEvent>) {
        val event = result.second
        // The when block either yields the code and message pair, which is destructured here, or
        // leaves the method early.
        val (code, message) = when (val res = result.first) {
            is Constant.Result.NetError -> {
                res.code to res.message
            }

            is Constant.Result.Error -> {
                if ("JobCancellationException" == (res.exception?.javaClass?.simpleName))
                    return

                res.code to res.message
            }

            else -> return
        }
        CTIUbt.ubtCtiEventError(event, code, message)
    }

    /**
     * Merges the per-class lists into one and drops references whose activity was already
     * collected. An activity can still be collected after this filter, which is why closePages
     * reads it with a null-safe get.
     */
    private fun getAllPageList(): List<WeakReference<Activity>> {
        return allActivitiesHashMap.values.flatten().mapNotNull {
            if (it.get() == null) null else it
        }
    }

    /**
     * 模块初始化
     */
    override fun initialize(application: Application?, bundle: Bundle?) {
        // Stored first so that getApplication returns it without falling back to Utils.getApp.
        this.application = application

        // Classpath scanning runs off the main thread. Only classes assignable to CTIViewModel are
        // registered; other ICTITargetPreloading implementations are skipped.
        Dispatchers.IO.asExecutor().execute {
            val serviceLoader = ServiceLoader.load(ICTITargetPreloading::class.java)
            serviceLoader.getAllClasses<ICTITargetPreloading>().forEach { item ->
                if (CTIViewModel::class.java.isAssignableFrom(item)) {
                    AnnotationUtils.registerClass(item)
                }
            }
        }

        CTIManagerCenter.addResultListener(errorListener)
        // Rewrites the function name ShowToast to showToast for BaseTargetKey events by changing
        // the event object in place before passing it on.
        CTIManagerCenter.addHandlerBeforeInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.input
                if (event is CTIFunctionEvent
                    && "BaseTargetKey" == (event.targetName)
                    && "ShowToast" == (event.functionName)
                ) {
                    event.functionName = "showToast"
                }

                return chain.proceed(event as? CTIFunctionEvent ?: chain.input)
            }

        })
        CTIManagerCenter.addHandlerBeforeInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.input
                // Records the receipt of every handled event, whatever its type, then passes it on
                // unchanged.
                CTIUbt.ubtCtiEventReceive(event)
                return chain.proceed(event)
            }
        })
        // 当前 App 版本或 SDK 版本低于事件要求的最低版本时丢弃事件
        CTIManagerCenter.addHandlerBeforeInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.input
                if (event is CTIFunctionEvent) {
                    val obj = event.common
                    val objInner = obj?.get("")
                    // Version gating applies only when the common data holds a nested map;
                    // otherwise the event passes through unchanged.
                    if (objInner is Map<*, *>) {
                        val minAppVersion = objInner["minAppVersion"] as? String
                        // The event is kept when minAppVersion is absent, when no application was
                        // passed in, when versionName is missing, or when the package lookup
                        // fails. Each of these paths ends in false.
                        val shouldDiscard = if (minAppVersion.isNullOrEmpty()) {
                            false
                        } else if (application == null) {
                            false
                        } else {
                            try {
                                val pm = application.packageManager
                                val info = pm?.getPackageInfo(application.packageName, 0)
                                val appVersion = info?.versionName
                                if (appVersion.isNullOrEmpty()) {
                                    null
                                } else {
                                    VersionUtils.type3VersionInt(appVersion) < VersionUtils.type3VersionInt(minAppVersion)
                                }
                            } catch (e: PackageManager.NameNotFoundException) {
                                null
                            } ?: false
                        }

                        if (shouldDiscard) {
                            // A rejected event is not dropped outright: a CTIEmptyEvent takes its
                            // place further down the chain.
                            return chain.proceed(CTIEmptyEvent())
                        }
                        // The built-in SDK version is compared with minSDKVersion through the same
                        // type3VersionInt conversion used for the app version.
                        val appCTIVersion = "1.5.0"
                        val versionCheckCti = VersionUtils.type3VersionInt(appCTIVersion)
                        val minSdkVersion = objInner["minSDKVersion"] as? String
                        val shouldDiscardCTIVersion =
                            versionCheckCti < VersionUtils.type3VersionInt(minSdkVersion)

                        if (shouldDiscardCTIVersion) {
                            return chain.proceed(CTIEmptyEvent())
                        }
                    }
                }

                return chain.proceed(chain.input)
            }
        })
        // 栈顶页面不在 acPageNames 指定的页面中时丢弃事件
        CTIManagerCenter.addHandlerBeforeInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.input
                // Page gating applies only to function events aimed at BaseTargetKey or
                // CommonFunction; every other event skips straight to the final proceed.
                if (event is CTIFunctionEvent
                    && (event.targetName == "BaseTargetKey"
                            || event.targetName == "CommonFunction")
                ) {
                    val common = event.common
                    val commonObj = common?.get("")
                    val discardEvent = if (commonObj is Map<*, *>) {
                        val acPageNamesList = commonObj["acPageNames"]
                        if (acPageNamesList is List<*>) {
                            // An empty acPageNames list places no restriction on the event.
                            if (acPageNamesList.isEmpty()) {
                                false
                            } else {
                                // With no resumed activity on record, the event passes through
                                // unchanged.
                                val topAc = mTopActivity?.get() ?: return chain.proceed(
                                    chain.input
                                )
                                val acName = topAc.javaClass.name
                                // An exact class-name match keeps the event. For example, with
                                // acPageNames ["com.a.Main"] and com.a.Detail on top, the event is
                                // discarded unless Detail accepts com.a.Main through the protocol.
                                val topIsContains = acPageNamesList.contains(acName)

                                if (topIsContains) {
                                    false
                                } else {
                                    var isAllowed: Boolean
                                    // A page implementing the protocol keeps the event if it
                                    // accepts any listed name; any other page discards it.
                                    if (topAc is CTICommonFunctionPageProtocol) {
                                        isAllowed =
                                            acPageNamesList.firstOrNull { pageName ->
                                                topAc.isPageAllowed(pageName as String)
                                            } != null
                                    } else {
                                        isAllowed = false
                                    }

                                    !isAllowed
                                }
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    return if (discardEvent) {
                        chain.proceed(CTIEmptyEvent())
                    } else {
                        chain.proceed(chain.input)
                    }
                }

                return chain.proceed(chain.input)
            }
        })
        CTIManagerCenter.addSendBeforeInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.input
                // Send tracking is launched on the main scope without waiting for it, so the event
                // continues down the chain at once.
                mMainScope.launch { CTIUbt.ubtCtiEventSend(event) }
                return chain.proceed(event)
            }
        })

        // The receiver is registered with the application parameter before being installed.
        CTIManagerCenter.installReceiver(TCPEventReceiver.apply {
            register(application)
        })

        // Uses getApplication, so the callbacks are still registered when the parameter is null
        // but Utils.getApp provides an application.
        getApplication()?.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val className = activity.javaClass.name
                val pageList = allActivitiesHashMap[className]
                // add returns a non-null Boolean when a list already exists. Only a missing list
                // yields null, and then a new list is created holding this activity.
                if (pageList?.add(WeakReference(activity)) == null) {
                    allActivitiesHashMap[className] = mutableListOf(WeakReference(activity))
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                // The top reference is cleared only when the destroyed activity is the current top
                // one.
                if (activity == mTopActivity?.get()) {
                    mTopActivity = null
                }

                allActivitiesHashMap[activity.javaClass.name]?.let { pageList ->
                    val iterator = pageList.iterator()
                    // Removes only this activity's reference. Cleared references and empty lists
                    // stay in the map, and getAllPageList skips the cleared ones.
                    while (iterator.hasNext()) {
                        if (iterator.next().get() == activity) {
                            iterator.remove()
                        }
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // Only resume updates the top page, so mTopActivity keeps the last resumed
                // activity until that activity is destroyed.
                mTopActivity = WeakReference(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

        })

        // Every ICTIEventSender found by the service loader is installed.
        ServiceLoader.load(ICTIEventSender::class.java).getAll<ICTIEventSender>().forEach { item ->
            CTIManagerCenter.installSender(item)
        }

        // 获取到app_env
        env = bundle?.getString("envTag") ?: ""
        // A missing bundle or envTag falls back to the same default literal, so env and
        // EnvironmentUtils are never null from here on.
        EnvironmentUtils.environment = env ?: ""

        if ("" != env) {
            // Cached auto-track JSON is cleared only when env differs from that default.
            CTIAutoTrackTool().clearCachedJsonNode()
        }
    }
}

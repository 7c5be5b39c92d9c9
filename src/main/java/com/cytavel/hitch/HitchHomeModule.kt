/*
 * Hooks the hitch business into the host app's module system and runs its startup, lazy-init,
 * after-home-page and login/logout work. initialize registers the navigator and actions, starts
 * IM, order receivers and delayed managers; onLazyInitialize and afterHomePageLoad run later
 * phases. syncData fetches remote config once per instance, started either from
 * asyncUpdateConfiguration or from afterHomePageLoad depending on a stored switch. The companion's
 * application context is shared by these methods: initialize and onLazyInitialize set it, and the
 * two callbacks fill it from an Activity if it is still null. Most background work is launched on
 * mMainScope or handed to Dispatchers executors.
 */
package com.cytavel.hitch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.bundlelibrary.phWeb.WebContainerReceiver
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.economic.common.config.EconomicConfigManager
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformCancelMessage
import com.cytavel.hitch.business.floatwindow.HitchDriverFloatWindowManager
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.home.PlatformOrderTipsManager
import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelMessage
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineBusinessRepo
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.chat.global.ImGlobalReplyView
import com.cytavel.hitch.business.im.conversation.HitchConversationListFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.active.HitchDriverActiveManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.hitch.business.order.details.DriverOrderDetailService
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailAfterFragment
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.history.HistoryOrderListFragment
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.searchaddress.FrequentAddressActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.flutter.model.CloseFlutterPageManager
import com.cytavel.hitch.receiver.HitchOrderReceiver
import com.cytavel.hitch.ubt.HitchAppActiveUbtManager
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.hitch.utils.HitchDriverOrderSeeManager
import com.cytavel.hitch.utils.HitchFileUtil
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.wmrouter.HitchServiceDependency
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ApplicationHelper
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.messagekit.manager.HLMessageConcreteMediator
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.react.HRN
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.routerprotocol.service.homepage.IHomePageDisplayService
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.vehicle.ContextProvider
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehiclemap.util.AppUtil
import com.sankuai.waimai.router.Router
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

/**
 * The host reaches this object through these interfaces: configuration updates, IM connect
 * results, home page load and display callbacks, and action-bus notifications such as
 * notifyLoginStateChange and notifyNetChange.
 */
class HitchHomeModule : ModuleAdapter(), IActionUpdateConfiguration, ImConnectCallback, IHomePageLoadService, IHomePageDisplayService, IActionBusSubjecter {

    /**
     * Guard for syncData. It is set to true before any fetch starts and never reset, so the
     * once-only config sync runs at most once per instance even when both trigger paths fire.
     * Login changes refetch through notifyLoginStateChange instead.
     */
    @Volatile private var mIsSyncedData = false

    /**
     * Registered with the app in onLazyInitialize and unregistered in onActivityFinish, using the
     * companion context there.
     */
    private val webContainerReceiver = WebContainerReceiver()

    /**
     * Every fire-and-forget coroutine in this class launches here. MainScope runs on the main
     * dispatcher, so suspending calls such as delay don't block the main thread.
     */
    private val mMainScope by lazy { MainScope() }

    /**
     * A single lazy instance, so removeListener in the tab callback and in onActivityFinish
     * removes the same object that listenerBottomTabMessageRedDot adds.
     */
    private val imMessageListener by lazy { HitchHomeModuleImMessageListener(this) }

    /**
     * 加载懒加载（首页加载后）需要的数据
     */
    private suspend fun loadLazyInitData(app: Application){
        // Launched from onLazyInitialize. The lazy-init step finishes before the slow start-up
        // path begins, because both run in order in one coroutine.
        com.cytavel.hitch.onLazyInitialize(app)
        com.cytavel.hitch.initOnAppStartUpSlowPath()
    }

    /**
     * When the stored switch is on, syncData runs here, early. When it is off or no context is
     * available, afterHomePageLoad runs it instead, because the two checks are complements of each
     * other.
     */
    override fun asyncUpdateConfiguration(context: Context?) {
        Logger.debug(TAG, "Call method asyncUpdateConfiguration $this")
        if (HitchHomeModule.context == null) {
            // Only an Activity can supply the shared application here. Any other context is used
            // only for this call, through the fallback on the next line.
            HitchHomeModule.context = (context as? Activity)?.application
        }
        val ctx: Context? = HitchHomeModule.context ?: context
        // Example: with the switch set to true, data syncs here, and the negated check in
        // afterHomePageLoad then skips its own sync. Either way mIsSyncedData stops a second run.
        if (ctx != null && SPHandle.getInstance(ctx).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)) {
            syncData()
        }
    }

    private fun getMainConfig() {
        // Does nothing when the companion context is still null.
        context?.let {context ->
            MainConfigMgr.updateCache(context)
        }
    }

    private fun updateOfflinePkg(){
        com.cytavel.h5offline.gray.OfflineUpdateGrayConstant.checkOfflineUpdate()
    }

    /**
     * Runs after the host's home page has loaded. HRN preloading needs an application from
     * ApplicationHelper. Data syncs here if configuration time did not do it. The method then
     * starts tab red-dot listening and chat order tips, checks offline packages, and preloads the
     * WebView pool on a Default-dispatcher thread.
     */
    override fun afterHomePageLoad(context: Context?) {
        Logger.debug(TAG, "Call method afterHomePageLoad $this")
        if (ApplicationHelper.instance.getApplication() != null) {
            HRN.preloadForScene(mMainScope, "MainHomePage")
            HRN.preload()
        }
        if (HitchHomeModule.context == null) {
            HitchHomeModule.context = (context as? Activity)?.application
        }
        val ctx: Context? = HitchHomeModule.context ?: context
        // A null context counts as the switch being off, so the sync still happens on this path.
        if (ctx == null || !SPHandle.getInstance(ctx).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)) {
            syncData()
        }
        listenerBottomTabMessageRedDot()
        com.cytavel.hitch.business.im.widget.HitchChatOrderTips.registerListener()
        updateOfflinePkg()
        Dispatchers.Default.asExecutor().execute {
            // The raw argument context is passed, not the companion application.
            WebViewPool.getInstance().preload(context)
        }
    }

    /**
     * Startup entry point. Most of the body sits in one try, so an Exception stops the remaining
     * steps there. The flutter-page callbacks and the router interceptor after the try still
     * register.
     */
    override fun initialize(application: Application?, bundle: Bundle?) {
        try {
            com.cytavel.publicbundle.logger.Logger.info(TAG, "initialize $this")
            // Set first so that connectIm, getMainConfig and the other companion-context users
            // have an application. A null application leaves it null.
            context = application
            application?.let { Utils.init(it) }
            // A missing bundle or key falls back to "pro". Only "fat" and "uat" start the diagnose
            // and debug modules, and the same two values open hookSendBroadcastCrash without its
            // device checks.
            val envTag = bundle?.getString("envTag") ?: "pro"

            if ("fat" == envTag || "uat" == envTag) {
                HelloRouter.getService(IModule::class.java, "hitch_diagnose")
                    ?.initialize(application, bundle)
                HelloRouter.getService(IModule::class.java, "hitch_debug")?.initialize(application, bundle)
            }

            // The logged cost covers the steps from here to the debug log below. It does not
            // include the diagnose and debug module setup.
            val start = SystemClock.elapsedRealtime()
            HitchComponent.switchEnvironment(envTag)
            HitchSp.scheduleInit()
            if (application != null) {
                MainConfigMgr.updateCache(application)
                HelloRouter.getService(IModule::class.java, "CTIModule")?.initialize(application, bundle)
                HelloRouter.getService(IModule::class.java, "DriverAuthModule")?.initialize(application, bundle)
                HitchLbsManager.init(application)
                // An existing app context is kept; this only fills the value when it is absent.
                if (ContextProvider.getAppContext() == null) {
                    ContextProvider.setAppContext(application)
                }

                com.cytavel.common.util.AppUtils.application = application
                AppUtil.replaceApp(application)

                HitchDriverOrderSeeManager.init(application)

                // Dispatched to the main dispatcher rather than run inline, so receiver
                // registration, TCP listeners and driver-active init happen in a later main-thread
                // task.
                Dispatchers.Main.asExecutor().execute {
                    HitchOrderReceiver.register(application)
                    HitchOrderReceiver.initTcpListeners()
                    HitchDriverActiveManager.instance.init(application, envTag)
                }

                // In one coroutine, the broadcast-hook check runs first. The fare managers start
                // only after it returns and the 3000 ms delay has passed.
                mMainScope.launch {
                    hookSendBroadcastCrash(envTag)
                    // 延迟3秒后初始化议价相关管理器
                    kotlinx.coroutines.delay(3000)
                    HitchPassengerDiscussFareManager.initialize(application)
                    HitchDriverDiscussFareManager.init(application)
                }
            }

            // ID is the class's canonical name, and the same key is used for the action
            // registration below.
            registerNavigator(ID, HitchNavigator())

            // Keys 1 and 2 select these two fragment classes in DriverOrderDetailService.
            DriverOrderDetailService.registerFragmentClass(1, HitchDriverOrderDetailPreFragment::class.java)
            DriverOrderDetailService.registerFragmentClass(2, HitchDriverOrderDetailAfterFragment::class.java)

            // HitchNavigator below answers actionOrderHistory and actionConversation in
            // requestRemote, and actionFrequentAddress in start.
            registerActions(
                    ID,
                    listOf(actionMain, actionOrderHistory, actionFrequentAddress, actionConversation)
            )
            //region 注入模块
            HitchServiceDependency.registerOrderServices()
            // Adds this object to the action bus as an IActionBusSubjecter.
            ActionBusProcesser.getInstance().addSubjecter(this)
            application?.let {
                // On an IO thread, IM init comes before connectIm in the same task, so a connect
                // never starts before init. Call-listener registration and ImCallManager.destroy
                // are handed on to a Default thread and run alongside the rest.
                Dispatchers.IO.asExecutor().execute {
                    HitchImManager.instance.init(it)
                    Dispatchers.Default.asExecutor().execute {
                        HitchImCallManager.registerImCallListener(it)
                        HitchImCallManager.registerActivityLifecycleCallbacks(it)
                        ImCallManager.destroy()
                    }

                    // Connects only when a user token exists. Later logins connect through
                    // notifyLoginStateChange.
                    if (isLogin()) {
                        connectIm()
                    }
                    TypefacesTools.instance.getDefaultTypeface(it)
                    HitchFileUtil.deleteExpiredImages()
                }
                // Runs at once on the calling thread and does not wait for the IO task above.
                AutoAudioRecordManager.initContext(it)
            }
            //endregion

            HitchAppActiveUbtManager.init()

            Dispatchers.Main.asExecutor().execute {
                HitchDriverFloatWindowManager.observeGreyState()
            }

            com.cytavel.publicbundle.logger.Logger.debug(
                TAG,
                "init cost ${SystemClock.elapsedRealtime() - start}ms"
            )
        } catch (ex: Exception) {
            // Only Exception is caught; Errors propagate. The stack trace is printed and startup
            // continues below.
            ex.printStackTrace()
        }

        // Sits outside the try, so it runs even after a failure. It receives the application as
        // passed in, possibly null.
        CloseFlutterPageManager.registerActivityLifecycleCallbacks(application)
        addRouterInterceptor()
    }

    /**
     * Installs the interceptor from a Default-dispatcher thread. If getting the root handler
     * throws, nothing is installed. Inside, any exception falls through to onNext, so requests are
     * never dropped.
     */
    private fun addRouterInterceptor() {
        Dispatchers.Default.asExecutor().execute {
            val waimaiRouter = try {
                Router.getRootHandler()
            }catch (ex: Exception) {
                null
            }

            try {
                waimaiRouter?.addInterceptor { uriRequest, uriCallback ->
                    try {
                        val uriPath = uriRequest.uri.toString()
                        val slaPathBase = "hellohitch://hellohitch.com/hitch/sla/detail"
                        // Matching is a substring test on the full URI string, so extra query
                        // parameters or a longer path still match.
                        if (uriPath.contains(slaPathBase)) {
                            val fragmentActivity =
                                uriRequest.context as? FragmentActivity
                            // The request is only consumed when uriRequest.context yields a
                            // FragmentActivity. Otherwise, or after any exception, uriCallback.onNext()
                            // below is called.
                            if (fragmentActivity != null) {
                                // The dialog waits until the activity is at least CREATED. The
                                // callback below completes right away and does not wait for it.
                                fragmentActivity.lifecycleScope.launchWhenCreated {
                                    // An absent userRole or any exception gives 1. Otherwise
                                    // toIntOrDefault(1) produces the value.
                                    val userRole: Int = try {
                                        val stringParam = uriRequest.uri.getQueryParameter("userRole")
                                        stringParam?.toIntOrDefault(1) ?: 1
                                    } catch (_: java.lang.Exception) {
                                        1
                                    }
                                    val orderId: String? = try {
                                        uriRequest.uri.getQueryParameter("orderId")
                                    } catch (ex: Exception) {
                                        null
                                    }
                                    // If the source parameter is absent, "4" is passed as
                                    // checkSource.
                                    HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
                                        activity = fragmentActivity,
                                        role = userRole,
                                        passengerOrderID = orderId,
                                        dialogListener = object : IWKInsertDialogListener {},
                                        checkSource = uriRequest.uri
                                            .getQueryParameter("source") ?: "4"
                                    )
                                }
                                // Completing with HTTP_OK (200) ends the request here. onNext
                                // below passes it to the next handler.
                                uriCallback.onComplete(HttpURLConnection.HTTP_OK)
                                return@addInterceptor
                            }
                        }
                    } catch (ex: Exception) {
                    }
                    uriCallback.onNext()
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Requires login. Once both audit flags are stored, it returns before any request. On a
     * successful fetch, status 2 sets the failure flag and status 4 sets the register-success
     * flag, and each shows the tab dot only the first time. Example: first status 2 gives a dot
     * with count 1 and sets the flag; a later status 2 finds the flag set and shows nothing.
     * Logout clears both flags.
     */
    private fun loadDriverStatus(){
        if (!isLogin()) return

        if (HitchSPConfig.instance.defaultSpHandle.getBoolean(HitchSPConfig.instance.driverAuditFailureKey()) &&
                HitchSPConfig.instance.defaultSpHandle.getBoolean(HitchSPConfig.instance.driverAuditRegisterSuccessKey())){
            return
        }

        mMainScope.launch {
            HomepageCombineBusinessRepo.getDriverAuditStatus().takeIf { it.isSuccess }?.let {
                val audit = it.data as DriverAudit

                val hitchAudit = audit.hitchAuditInfo
                val auditStatus = hitchAudit?.auditStatus

                if (auditStatus == 2){
                    if (!HitchSPConfig.instance.defaultSpHandle.getBoolean(HitchSPConfig.instance.driverAuditFailureKey())){
                        showTabDotAndObserveChange(1)

                        HitchSPConfig.instance.defaultSpHandle.putBoolean(HitchSPConfig.instance.driverAuditFailureKey(), true)
                    }
                }else if (auditStatus == 4){
                    if (!HitchSPConfig.instance.defaultSpHandle.getBoolean(HitchSPConfig.instance.driverAuditRegisterSuccessKey())){
                        showTabDotAndObserveChange(1)

                        HitchSPConfig.instance.defaultSpHandle.putBoolean(HitchSPConfig.instance.driverAuditRegisterSuccessKey(), true)
                    }
                }
            }
        }
    }

    private fun loadSelfAvatar() {
        mMainScope.launch {
            // Inside launch, this is the coroutine scope, so the call resolves to a function
            // taking that receiver, not to this private method.
            this.loadSelfAvatar()
        }
    }

    private fun updateUserPushStatus() {
        mMainScope.launch {
            com.cytavel.hitch.updateUserPushStatus()
        }
    }

    /**
     * Logged out: banned states reset whatever needLoad is. Logged in: a fetch starts only when
     * needLoad is true. syncData uses the default false, while notifyLoginStateChange passes true.
     */
    private fun loadBannedInfo(needLoad: Boolean = false) {
        if (isLogin()) {
            if (needLoad) {
                mMainScope.launch {
                    com.cytavel.hitch.loadBannedInfo(this)
                }
            }
        } else {
            HitchBannedAccountManager.resetBannedStates()
        }
    }

    /**
     * 是否登录
     *
     */
    private fun isLogin(): Boolean {
        // Logged in means the stored user token is neither null nor empty.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken())
    }

    /**
     * Adds the IM listener now. Then on each tab change it records the tab id; on tab 3 it clears
     * the dot with count 0, and any other tab re-adds the listener.
     */
    private fun listenerBottomTabMessageRedDot() {
        ImManager.addListener(imMessageListener)
        //注册BottomTab的信息红点显示监听
        RegisterManager.getInstance().addOnTabChangeListener { _, _, tabId, _ ->
            HitchHomeManager.selectedTab = tabId
            if (tabId == 3) {
                ImManager.removeListener(imMessageListener)  //当点到"消息"tab时移除IM未读事件
                showTabDotAndObserveChange(0)

            } else ImManager.addListener(imMessageListener)
        }
    }

    /**
     * Internal rather than private, so other code in this module can reach it. Counts seen here
     * are 0 to clear and 1 for audit changes.
     */
    internal fun showTabDotAndObserveChange(msgCount: Int){
        mMainScope.launch {
            com.cytavel.hitch.showTabDotAndObserveChange(msgCount)
        }
    }

    private fun resetAuthVersionGrey() {
        com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager.clearGreyVersion()
    }

    private fun getAuthVersionGrey() {
        // Skipped when logged out; resetAuthVersionGrey clears the value on logout instead.
        if (isLogin()) {
            com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager.fetchNewGreyConfig()
        }
    }
    /**
     * Runs synchronously when logged in. The logout path clears the city grey result instead.
     */
    private fun getEconomicGreyResult() {
        if (isLogin()) {
            EconomicConfigManager.updateCityGreyResult()
        }
    }

    private fun getAbTestConfig() {
        if (isLogin()) {
            mMainScope.launch {
                com.cytavel.hitch.getAbTestConfig()
            }
        }
    }

    private fun getGreyConfig() {
        if (isLogin()) {
            mMainScope.launch {
                com.cytavel.hitch.getGreyConfig()
            }
        }
    }

    private fun getLocationReportFrequencyConfig() {
        mMainScope.launch {
            com.cytavel.hitch.getLocationReportFrequencyConfig()
        }
    }

    private fun syncDriverHomePageExperiment(){
        mMainScope.launch {
            com.cytavel.hitch.syncDriverHomePageExperiment()
        }
    }

    /**
     * Synchronized, so two threads can't both pass the flag check. Most steps only launch
     * coroutines, so their network results may arrive in any order. Nothing here waits for
     * another.
     */
    @Synchronized
    private fun syncData() {
        if (!mIsSyncedData) {
            mIsSyncedData = true
            getGreyConfig()
            getAuthVersionGrey()
            getEconomicGreyResult()
            getAbTestConfig()
            getMainConfig()
            getLocationReportFrequencyConfig()
            loadDriverStatus()
            updateUserPushStatus()
            loadBannedInfo()
            PlatformOrderTipsManager.fetchPaxOrderTips()
            syncDriverHomePageExperiment()
            syncPaxBootExperiment()
            Logger.debug("HitchHomeModule", "Call method syncData $this")
        }
    }

    /**
     * Runs on every login change and is not gated by mIsSyncedData. Login reconnects IM and
     * refetches config, experiments, process lists and main config. Logout clears both audit
     * flags, so the next login can show the audit dots again, and it also logs out of IM and
     * resets the grey and location state. Both branches finish with loadBannedInfo(true), which
     * checks the stored token, not the isLogin argument.
     */
    override fun notifyLoginStateChange(isLogin: Boolean) {
        if (isLogin) {
            connectIm()
            getGreyConfig()
            getAuthVersionGrey()
            getAbTestConfig()
            EconomicConfigManager.updateCityGreyResult()
            loadSelfAvatar()
            updateUserPushStatus()
            mMainScope.launch {
                com.cytavel.hitch.notifyLoginStateChange()
            }
            loadDriverStatus()
            HitchLocationReportManager.restartReport()
            syncDriverHomePageExperiment()
            syncPaxBootExperiment()
            getPaxProcessList()
            getDriverProcessList()
            context?.let {
                MainConfigMgr.updateCache(it)
            }
        } else {
            HitchSPConfig.instance.defaultSpHandle.remove(HitchSPConfig.instance.driverAuditFailureKey())
            HitchSPConfig.instance.defaultSpHandle.remove(HitchSPConfig.instance.driverAuditRegisterSuccessKey())
            HitchImManager.instance.logout()
            EconomicConfigManager.clearCityGreyResult()
            resetAuthVersionGrey()
            HitchLocationReportManager.resetReport()
            HitchDriverFloatWindowManager.refreshGreyState()
        }
        loadBannedInfo(true)
    }

    private fun syncPaxBootExperiment() {
        mMainScope.launch {
            com.cytavel.hitch.syncPaxBootExperiment()
        }
    }

    /**
     * Skipped if no application context has been set yet. Results come back through onConnectFail
     * and onConnectSuccess.
     */
    private fun connectIm() {
        context?.let {
            HitchImManager.instance.connect(it, this)
        }
    }

    /**
     * Reconnects only when errMsg exactly equals ImManager's reconnect error message; any other
     * failure is only logged.
     */
    override fun onConnectFail(errMsg: String) {
        Logger.info(TAG, "This im connect fail $errMsg")
        if(ImManager.getReconnectErrorMsg() == errMsg) {
            context?.let {
                HitchImManager.instance.reConnect(it)
            }
        }
    }

    override fun onConnectSuccess() {
        Logger.info(TAG, "This im connect success")
    }

    /**
     * Network changes are ignored here.
     */
    override fun notifyNetChange(connect: Boolean) {

    }

    /**
     * The super call runs first. Then the web receiver is unregistered and the IM listener
     * dropped, so unread events stop reaching this module.
     */
    override fun onActivityFinish() {
        super.onActivityFinish()
        context?.let {
            webContainerReceiver.unregister(it)
        }
        ImManager.removeListener(imMessageListener)
    }

    /**
     * The context is set before super, so anything it triggers sees the application. Both
     * platform-cancel messages are queued only if a HomepageMessageQueue service is found. The IM
     * global reply view registers under "im", and process lists are fetched whether or not the
     * user is logged in.
     */
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        context = app
        super.onLazyInitialize(app, bundle)
        webContainerReceiver.register(app)
        HelloRouter.getService(HomepageMessageQueue::class.java)?.addMessage(
                HitchPlatformCancelMessage())
        HelloRouter.getService(HomepageMessageQueue::class.java)?.addMessage(
                ExpressPlatformCancelMessage())
        mMainScope.launch {
            loadLazyInitData(app)
        }
        HLMessageConcreteMediator.getInstance().register("im", ImGlobalReplyView())

        Logger.info(TAG, "onLazyInitialize")

        getDriverProcessList()

        getPaxProcessList()
    }

    private fun getPaxProcessList() {
        mMainScope.launch {
            com.cytavel.hitch.getPaxProcessList()
        }
    }

    private fun getDriverProcessList() {
        mMainScope.launch {
            com.cytavel.hitch.getDriverProcessList()
        }
    }

    /**
     * Answers router requests for this module. requestRemote returns a fragment class through
     * respones with a null second argument. start opens activities.
     */
    class HitchNavigator : Navigator{
        override fun requestRemote(context: Context?, target: String?, data: Bundle?, respones: IRespones<Any>?): Boolean {
            // Returns true for actionOrderHistory and actionConversation. Unknown targets return false.
            when (target) {
                actionOrderHistory -> {
                    respones?.onResponse(HistoryOrderListFragment::class.java,null)
                    return true
                }
                actionConversation -> {
                    respones?.onResponse(HitchConversationListFragment::class.java,null)
                    return true
                }
            }
            return false
        }

        /**
         * The shorter overloads chain down to the four-argument one with null params and flag -1.
         * Only context and target are read there.
         */
        override fun start(context: Context?, target: String?) {
            start(context, target, null)
        }

        override fun start(context: Context?, target: String?, params: Bundle?) {
            start(context, target, params, -1)
        }

        override fun start(context: Context?, target: String?, params: Bundle?, intentFlag: Int) {
            when (target) {
                // Other targets are ignored without feedback, and a null context opens nothing.
                actionFrequentAddress -> {context?.let { FrequentAddressActivity.start(it) }}
            }
        }
    }


    /**
     * Installs at most once per process, because the companion flag stops later calls. In "fat" or
     * "uat" the device checks are skipped. Otherwise it requires SDK 33, the nested exception
     * class being present, and a model whose first character is V or v and last is A or a.
     * Example: "V1A" passes and "X1A" returns. The AB result must also match the given version.
     * Any Throwable is reported as an exception event.
     */
    private suspend fun hookSendBroadcastCrash(envTag: String) {
        try {
            if (hookedSendBroadcastCrash) {
                return
            }

            if ("fat" == envTag || "uat" == envTag) {
            } else if (33 == Build.VERSION.SDK_INT && hasCannotDeliverBroadcastExceptionClazz()) {
                val model = Build.MODEL
                if (model.isNullOrEmpty() || (model[0] != 'V' && model[0] != 'v') || (model[model.length - 1] != 'A' && model[model.length - 1] != 'a')) {
                    return
                }
            } else {
                return
            }

            val result = HitchABTestManager2.getAbTestResult("202311211637506227", "202311211637522309")
            if (result.versionID == "202311211637523009") {
                // The flag is set before the reflection, so a failure partway through still
                // prevents a retry.
                hookedSendBroadcastCrash = true
                // Reads the static current ActivityThread, then its mH handler, then that
                // handler's mCallback, and swaps in a wrapper around the existing callback.
                val activityThread = Class.forName("android.app.ActivityThread")
                val fieldCurrentActivity = activityThread.getDeclaredField("sCurrentActivityThread")
                fieldCurrentActivity.isAccessible = true
                val mCurrentActivityThread = fieldCurrentActivity.get(null)
                val fieldHandler = activityThread.getDeclaredField("mH")
                fieldHandler.isAccessible = true
                val mH = fieldHandler.get(mCurrentActivityThread)
                if (mH is Handler) {
                    val fieldHandlerCallback =
                        Handler::class.java.getDeclaredField("mCallback")
                    fieldHandlerCallback.isAccessible = true
                    val handlerCallback = fieldHandlerCallback.get(mH) as? Handler.Callback
                    // 拦截 arg1 == 2 且 what == 134 的消息并上报，其余消息交给原有回调
                    fieldHandlerCallback.set(mH, Handler.Callback { msg ->
                        if (2 == msg.arg1
                            && 134 == msg.what
                        ) {
                            val event = ExposeEvent("hitch", "hook_tcp_broadcast_crash", "hook_tcp_broadcast_crash_hit", "hook_tcp_broadcast_crash_hit", 1)
                            HiUBT.getInstance().track(event)
                            // Relaunch runs on a Default thread, and returning true consumes the
                            // message so the handler never processes it.
                            Dispatchers.Default.asExecutor().execute {
                                AppUtils.relaunchApp(true)
                            }
                            true
                        } else {
                            // With no previous callback this yields false, so Handler dispatch
                            // continues to mH's own handleMessage as before.
                            handlerCallback?.handleMessage(msg) == true
                        }
                    })
                }
                val event = ExposeEvent("hitch", "hook_tcp_broadcast_crash", "hook_tcp_broadcast_crash_hook", "hook_tcp_broadcast_crash_hook", 1)
                HiUBT.getInstance().track(event)
            }
        } catch (ignore: Throwable) {
            val event = ExposeEvent("hitch", "hook_tcp_broadcast_crash", "hook_tcp_broadcast_crash_hook_exception", "hook_tcp_broadcast_crash_hook_exception", 1)
            HiUBT.getInstance().track(event)
        }
    }

    private fun hasCannotDeliverBroadcastExceptionClazz(): Boolean {
        return try {
            // True only when this nested class can be loaded. A ClassNotFoundException is caught
            // as Exception and gives false.
            Class.forName("android.app.RemoteServiceException\$CannotDeliverBroadcastException")
            true
        } catch (ignore: Exception) {
            false
        }
    }

    companion object {
        /**
         * Read with default false, so an unset key counts as off.
         */
        const val SP_KEY_APP_STARTUP_OPTIMIZE_680_ON = "app_startup_optimize_680_on" //APP启动优化灰度开关
        const val TAG = "HitchHomeModule"
        val ID: String = HitchHomeModule::class.java.canonicalName

        const val actionMain = "atlas.fragment.intent.action.hitch.main"
        const val actionOrderHistory = "atlas.fragment.intent.action.hitch.order.history"
        const val actionFrequentAddress = "atlas.activity.intent.action.hitch.jump_frequent_address"
        const val actionConversation = "atlas.fragment.intent.action.hitch.conversation"

        /**
         * Shared by every instance and set from several threads, hence Volatile. It stays null
         * until initialize, onLazyInitialize or an Activity callback fills it.
         */
        @Volatile
        var context: Application? = null

        /**
         * Kept in the companion rather than per instance, so the handler wrapper is installed once
         * per process.
         */
        @Volatile
        var hookedSendBroadcastCrash = false
    }


}

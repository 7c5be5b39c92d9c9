/*
 * Runs the passenger trip publishing screen. It shows a map and banner area above a bottom sheet
 * that lists priced ride options (SKUs) and a publish button. Clicks and page events become
 * actions for three activity-scoped view models (main, banner and map), and their state and
 * one-shot events are rendered back into views, dialogs and navigation. The companion's launchers
 * encode their arguments into a router URI, which the main view model later receives through
 * Init(intent.data). Around this the activity reports page stay time on a repeating timer, checks
 * login and phone verification before publishing, and holds back-press exits while an advert may
 * be shown.
 */
package com.cytavel.hitch.business.publish.passenger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.adapter.compose.widget.shadow.ShadowLayout
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertTCP
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.hitch.business.order.highway.HitchPaxHighwayFeeDialogManager
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxHighwayFeeSelectDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishBargainingDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishCountDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishDateTimeDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishRemarkDialog
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxBargainingModel
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEvent
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEventDispatcher
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxBannerUIAction
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxMapUIAction
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapter
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapterItemEntity
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuDiffCallback
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxBannerVM
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxMapVM
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxViewModel
import com.cytavel.hitch.business.publish.view.HitchPaxPublishTopView
import com.cytavel.hitch.business.publish.view.VerifyConfirmDialog
import com.cytavel.hitch.business.widget.cornerlayout.RCRelativeLayout
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.showLongToast
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.mvi.ktx.observeProperty3
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.routerprotocol.service.ecopax.EcoPaxServiceManager
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.ext.bindEventBus
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.umeng.pagesdk.PageManger
import java.net.URLEncoder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import kotlin.jvm.internal.Ref







/**
 * The order of lifecycle steps matters. onCreate sets up the list and sends Init before it wires
 * the state, event and click observers. onStop pauses the stay-time timer and onResume restarts
 * it. onDestroy releases the advert callbacks and the mobile-change receiver.
 */
class HitchPublishPaxActivity : HitchBaseActivity() {
    companion object {
        /**
         * onActivityResult matches the returned request code against this value. Any result
         * carrying this code triggers RefreshPriceAgg, whatever its result code is.
         */
        const val REQUEST_CODE_REFRESH_PRICE = 2184
        const val ADVERT_PAGE_KEY = "pax_create_journey"
        /** The page's main view model, for the select handlers that post into it. */
        internal fun getViewModelOf(activity: HitchPublishPaxActivity): HitchPublishPaxViewModel = activity.vm
        /**
         * These are the values of inquiryState that renderViewState switches on. Any other value
         * leaves every view as it was.
         */
        const val VIEW_STATE_LOADING = 1
        const val VIEW_STATE_PRICE = 2
        const val VIEW_STATE_NO_PRICE = 3
        /**
         * Both values are pixels computed once from 10dp when the companion is first loaded, so
         * they follow the screen density at that moment.
         */
        val bannerSpacing = dpToPxInt(10)
        val cardSpacing = dpToPxInt(10)
        /**
         * Read once per process on first access, from the stored valuate-page experiment.
         */
        val VALUATE_PAGE_AB: Int by lazy(ValuatePageAbLambda)
        /**
         * Launches the screen for an existing route. The request code is only kept when the
         * context is an Activity. An empty sku status list is sent as an empty string; otherwise
         * the items are joined with joinToString's default ", " separator, so ["a", "b"] becomes
         * "a, b".
         */
        fun launchPublish(context: Context, hitchRoute: HitchRoute, isRecreateOrder: Boolean = false, orderId: String = "", requestCode: Int = 0, pubSource: String = "", newSource: String = "", isAgentCall: Boolean = false, agentMobile: String = "", adSource: Int = 0, skuStatusList : List<String> = emptyList()) {
            var source = pubSource
            // A non-empty orderId or a set isRecreateOrder forces the publish source to "2". For
            // example, orderId "A1" with pubSource "1" sends "2".
            if (orderId.isNotEmpty() || isRecreateOrder) {
                source = "2"
            }
            // A non-Activity context cannot receive a result, so the request code falls to 0,
            // which launchRoute treats as no result wanted.
            launchRoute(context, if (context is Activity) requestCode else 0,
                "key_hitch_route" to hitchRoute,
                "key_order_id" to orderId,
                "key_is_recreate_order" to isRecreateOrder,
                "key_pub_source" to source,
                "key_pub_new_source" to newSource,
                "key_is_agent_call" to isAgentCall,
                "key_ad_source" to adSource.toString(),
                "key_agent_mobile" to agentMobile,
                "key_sku_status_list" to if(skuStatusList.isNotEmpty()) skuStatusList.joinToString() else ""
            )
        }
        /**
         * Applies the same source override as launchPublish, but sends no request code, new
         * source, agent or sku arguments.
         */
        fun launchRecreate(context: Context, hitchRoute: HitchRoute, isRecreateOrder: Boolean = false, orderId: String = "", pubSource: String = "", adSource: Int = 0) {
            var source = pubSource
            if (orderId.isNotEmpty() || isRecreateOrder) {
                source = "2"
            }
            launchRoute(context, 0,
                "key_hitch_route" to hitchRoute,
                "key_order_id" to orderId,
                "key_is_recreate_order" to isRecreateOrder,
                "key_ad_source" to adSource.toString(),
                "key_pub_source" to source
                )
        }
        /**
         * Launches from separate addresses, and either address may be null. A null value goes
         * through launchRoute's JSON branch, so whatever JsonWrapper.toJson returns for null
         * decides whether that key is sent.
         */
        fun launchWithRoute(context: Context, startAddress: HitchRouteAddress? = null, endAddress: HitchRouteAddress? = null, pubSource: String = "1", newSource: String = "", isAgentCall: Boolean = false, routeId: String = "", agentMobile: String = "", orderId: String = "", adSource: Int = 0) {
            launchRoute(context, 0, "key_start_address" to startAddress, "key_end_address" to endAddress,
                "key_route_id" to routeId,
                "key_pub_source" to pubSource, "key_pub_new_source" to newSource,
                "key_is_agent_call" to isAgentCall, "key_order_id" to orderId,
                "key_ad_source" to adSource.toString(),
                "key_agent_mobile" to agentMobile
                )
        }
        /**
         * Sends only addresses, sources and agent fields. No route id, order id or ad source key
         * is added, so the receiving side finds those parameters absent.
         */
        fun launchWithAddresses(context: Context, startAddress: HitchRouteAddress? = null, endAddress: HitchRouteAddress? = null, pubSource: String = "1", newSource: String = "", isAgentCall: Boolean = false, agentMobile: String = "") {
            launchRoute(context, 0, "key_start_address" to startAddress, "key_end_address" to endAddress,
                "key_pub_source" to pubSource, "key_pub_new_source" to newSource,
                "key_is_agent_call" to isAgentCall, "key_agent_mobile" to agentMobile)
        }
        /**
         * Builds the hitch/pax/publish router URI with one query parameter per pair and starts it
         * through the router.
         */
        private fun launchRoute(
            context: Context,
            requestCode: Int,
            vararg pair: Pair<String, Any?>
        ) {
            // Scheme and host come from the router configuration. Fixed defaults are used when
            // that configuration or its host is unset.
            val request = Uri.Builder()
                .scheme(HelloRouterRegister.config.routerHost?.scheme
                    ?: "exampleapp")
                .authority(HelloRouterRegister.config.routerHost?.host ?: "app.example")
                .appendPath("hitch")
                .appendPath("pax")
                .appendPath("publish")
                .apply {
                    // Null values, and objects whose class is neither primitive nor String, are
                    // serialized to JSON and URL-encoded before being appended. Every other value
                    // is appended through toString. If the JSON step yields null, the key is left
                    // out of the URI.
                    pair.forEach {
                        if (it.second == null ||
                            !it.second!!.javaClass.isPrimitive && it.second !is String
                        ) {
                            // 非基础类型转成JSON后编码
                            JsonWrapper.toJson(it.second)
                                ?.let { json -> URLEncoder.encode(json, "utf-8") }
                                ?.let { value -> appendQueryParameter(it.first, value) }
                        } else {
                            appendQueryParameter(it.first, it.second.toString())
                        }
                    }
                }
                .build()
                .toString()
                .let { uri -> HelloRouter.build(context, uri) }
            // A result is only requested when the context is an Activity and the code is non-zero;
            // otherwise the request starts plainly.
            if (context is Activity && requestCode != 0) {
                request.requestCode(requestCode)
            }
            request.start()
        }

        /**
         * Supplies VALUATE_PAGE_AB. It reads the stored value each time it is invoked, but the
         * lazy delegate calls it only once.
         */
        private object ValuatePageAbLambda : () -> Int {
            override fun invoke(): Int {
                return HitchSp.get().valuatePageAb
            }
        }
    }
    override fun getContentView() = R.layout.hitch_activity_publish_pax
    /** 广告 **/
    private val advertTcpReceiver by lazy {
        // Created on first use with an empty business-info map. onBackPressed,
        // initAdvActivityCenterDialog and onDestroy all work with this same receiver.
        AdvertTCP.createReceiver(this, AdvertParams.Builder().withBusInfo(
            hashMapOf<String, Any?>()
        ).build())
    }
    /** 手机号校验 **/
    private val mPhoneVerification by lazy { PhoneVerification(this).setRole(1) }
    /**
     * Activity-scoped: ViewModelProviders.of(this) returns the same instance to every caller using
     * this activity. Any component that obtains it here therefore posts into the stream observed
     * in initPageEvents.
     */
    private val mPaxMviDispatcher by lazy { ViewModelProviders.of(this)[HitchPublishPaxPageEventDispatcher::class.java] }
    /** 加载VM **/
    private val vm by lazy {
        // The first access also registers the view model as a lifecycle observer and binds its
        // loading flag to the page's loading indicator. Wherever vm is first touched is when that
        // wiring happens.
        ViewModelProviders.of(this)[HitchPublishPaxViewModel::class.java].also {
            lifecycle.addObserver(it)
            // All three view models drive the same indicator, so the last value emitted by any of
            // them decides whether it shows.
            it.loadingLiveData.observe(this, Observer<Boolean> { show ->
                if (show == true) showLoading() else hideLoading()
            })
        }
    }
    /** Banner区域VM **/
    private val bannerVM by lazy {
        // Wired the same way as vm on first access: a lifecycle observer plus the shared loading
        // indicator.
        ViewModelProviders.of(this)[HitchPublishPaxBannerVM::class.java].also {
            lifecycle.addObserver(it)
            it.loadingLiveData.observe(this, Observer<Boolean> { show ->
                if (show == true) showLoading() else hideLoading()
            })
        }
    }
    /** 地图区域VM **/
    private val mapVM by lazy {
        // Wired the same way as vm on first access: a lifecycle observer plus the shared loading
        // indicator.
        ViewModelProviders.of(this)[HitchPublishPaxMapVM::class.java].also {
            lifecycle.addObserver(it)
            it.loadingLiveData.observe(this, Observer<Boolean> { show ->
                if (show == true) showLoading() else hideLoading()
            })
        }
    }
    /** Banner区域控件 **/
    private val bannerCard by lazy { HitchPublishPaxBannerCard(this) }
    /** 地图区域控件 **/
    private val mapCard by lazy { HitchPublishPaxMapCard(this) }
    /** 价格列表Adapter **/
    private val mSkuAdapter by lazy { SkuAdapter() }
    /**  底部视图 **/
    private val mBottomSheetBehavior by lazy {
        // Null when the layout has no such view, and then every bottom-sheet call below does
        // nothing. BottomSheetBehavior.from throws if the view is not a child of a
        // CoordinatorLayout that carries that behavior.
        findViewById<ConstraintLayout>(com.alipay.mobile.antui.R.id.contentLayout)
            ?.let { BottomSheetBehavior.from(it) }
    }
    /** 换绑手机监听 **/
    private val mChangeMobileReceiver by lazy { ChangeMobileReceiver() }
    /**
     * Main-thread handler that carries the stay-time report chain. onStop clears every callback on
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the latest diff job from updateSkuList, which cancels it before starting a new one.
     */
    private var uiJob: Job? = null
    /**
     * Set in onCreate and awaited by verificationPhone.
     */
    private var loginCheck: Deferred<Boolean>? = null
    /**
     * True from a back press until the exit advert is dismissed or fails. While it is true,
     * further back presses are ignored.
     */
    private var isExiting = false //是否处在待加载广告
    /**
     * Start of the current stay interval. It is reset in onCreate and again in onResume after a
     * stop.
     */
    private var pageStartTime = 0L
    /**
     * Set in onStop so that the next onResume restarts the stay timer once.
     */
    private var shouldReportStay = false
    /**
     * Interval in seconds between stay reports. It stays 5 until the config coroutine in onCreate
     * replaces it, and a null config also keeps 5.
     */
    private var timeSec = 5 //时间/s
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_REFRESH_PRICE) { //价格更新
            // Asks the main view model to fetch the price aggregation again.
            vm.handleAction(HitchPublishPaxUIAction.RefreshPriceAgg)
        }
    }
    override fun onBackPressed() {
        // An exit advert is already scheduled, so repeated presses do nothing.
        if (isExiting) return
        // The hotline is read before scheduling so that the fallback dialog can show it.
        val kefuPhone = HitchConfigCenter.getConsumerHotline()
        // Schedules a blocking advert for the back press with a 1000 ms argument. The page never
        // finishes here directly, only through the callbacks below.
        advertTcpReceiver.scheduleBlockAdvert("click_back", 1000L, object : IOnBlockAdvertCallback.OnBlockAdvertCallbackWrapper() {
            override fun onError(errCode: Int, msg: String) {
                super.onError(errCode, msg)
                // On error, falls back to the activity-center dialog, which finishes the page when
                // it unblocks. isExiting is cleared so that back works again.
                AdvActivityCenter.showCenterDialog("click_back", "pax_create_journey", kefuPhone, object : AdvActivityCenter.ActivityBlockCallback {
                    override fun onUnblock() {
                        finish()
                    }
                })
                isExiting = false
            }

            override fun onDialogReady(advert: IAdvertDialogAdapter) {
                super.onDialogReady(advert)
                advert.setDialogListener(object : IOnDialogListener {
                    override fun onShow() { }

                    override fun onDismiss(result: IDialogDismissResultAdapter) {
                        // Any dismissal of this advert dialog finishes the page.
                        finish()
                    }
                })
                if (!advert.isAvailable()) {
                    advert.show(this@HitchPublishPaxActivity)
                }
            }
        })
        // Set after scheduling, which locks out further presses until a callback resets it.
        isExiting = true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begin and end calls bracket onCreate so that its duration can be measured.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Reads the poll interval inside a coroutine. The new value only affects delays posted
        // after that read completes.
        coroutine.launch {
            timeSec = MainConfigMgr.getConfig(application)?.interactiveMarketingPollInterval ?: 5
        }
        pageStartTime = System.currentTimeMillis()
        // Starts the stay-time chain; each successful report posts the next one.
        mainHandler.postDelayed({ reportStayPageTime() }, timeSec * 1000L)
        // Sends one report with a stay time of 0 at page entry.
        reportEnterPage()
        immersionBar {
            fitsSystemWindows(true)
            statusBarDarkFont(true)
            statusBarColor(R.color.hitch_color_FFFDF5)
        }

        // Registers with EventBus so that onEvent receives VerificationCodeEvent.
        bindEventBus()
        // Starts phone verification early so verificationPhone can await the result later instead
        // of starting it on publish.
        loginCheck = mPhoneVerification.verificationPhoneAsync(lifecycleScope)
        registerChangeMobileReceiver()

        // Runs once the page is resumed, so the login screen and adverts are never started from a
        // paused activity.
        lifecycleScope.launchWhenResumed {
            // Publish source from the launch URI. For a logged-out user, "4" always sends them to
            // the login screen.
            val sourceNewKey = intent.data?.getQueryParameter("key_pub_source")
            val openAbHitch202404102056530892 = HitchABTestManager2.getAbTestResult("202404102056530892", "202404102056540340")
            // The AB test counts as hit only when the returned version ID exactly matches one
            // fixed value.
            val isAbHit = openAbHitch202404102056530892.versionID == "202404102056540859"

            // isLogin runs on the IO dispatcher, and there are three outcomes. Logged in: set up
            // adverts. Logged out with source "4" or no AB hit: open login and close this page.
            // Logged out with an AB hit: stay, let the view model listen for login changes, and
            // set up adverts.
            if (withContext(Dispatchers.IO) { isLogin() }) {
                initAdvActivityCenterDialog()
            } else if ("4" == sourceNewKey || !isAbHit) {
                LoginActivity.startLogin(this@HitchPublishPaxActivity)
                finish()
            } else { //AB实验命中
                vm.handleAction(HitchPublishPaxUIAction.InitLoginOrOutListener)
                initAdvActivityCenterDialog()
            }
        }

        // The sheet's height follows its content; its peek height is set later in
        // updatePeekHeight.
        mBottomSheetBehavior?.isFitToContents = true
        // Item animations are off, so diff updates from updateSkuList apply without change
        // animations.
        findViewById<RecyclerView>(R.id.skuList)?.itemAnimator = null
        findViewById<RecyclerView>(R.id.skuList)?.layoutManager = LinearLayoutManager(application)
        findViewById<RecyclerView>(R.id.skuList)?.adapter = mSkuAdapter

        // Hands the launch URI, carrying the parameters built by launchRoute, to the main view
        // model.
        vm.handleAction(HitchPublishPaxUIAction.Init(intent.data))
        // The cards observe the activity lifecycle until onDestroy removes them.
        lifecycle.addObserver(bannerCard)
        lifecycle.addObserver(mapCard)
        // State observers, one-shot events, page events and click listeners are wired in that
        // order, all after Init has been sent.
        initUIState()
        initUISingleEvent()
        initPageEvents()
        initListener()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(bannerCard)
        lifecycle.removeObserver(mapCard)
        // Releases the advert state kept under this page key for this activity.
        AdvActivityCenter.dismiss("pax_create_journey", this)
        advertTcpReceiver.dismissAdvert("pax_create_journey")
        // Clears the listener and unregisters the receiver so that mobile changes stop triggering
        // publishing.
        mChangeMobileReceiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeMobileReceiver)
    }
    /**
     * Delivered on the main thread. A verification code event retries publishing directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        vm.handleAction(HitchPublishPaxUIAction.PublishItinerary)
    }
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }
    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Runs only after onStop has set the flag. The stay interval restarts from now, so time
        // spent away from the page is not counted.
        if (shouldReportStay) {
            shouldReportStay = false
            pageStartTime = System.currentTimeMillis()
            mainHandler.postDelayed({ reportStayPageTime() }, timeSec * 1000L)
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }
    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // Stay reporting pauses only when some activity is on top. The pending report, and any
        // other callback on mainHandler, is dropped.
        if (ActivityUtils.getTopActivity() != null) {
            mainHandler.removeCallbacksAndMessages(null)
            shouldReportStay = true
        }
    }
    /**
     * Rebuilds the list in two parts. First come the main SKUs as type 1. If the other list is
     * non-empty, a type 2 title row carrying triple.third follows, then the other SKUs as type 3.
     */
    private fun updateSkuList(triple: Triple<List<HitchPublishPaxSkuInfo>, List<HitchPublishPaxSkuInfo>, Any>) {
        val skuList = mutableListOf<SkuAdapterItemEntity>()
        val rawIncomePart = triple.first.size
        // The divider goes only on the last main row, and only when other SKUs follow it. For
        // example, 3 main rows and 2 others put it on index 2.
        skuList.addAll(triple.first.mapIndexed { index, skuInfo ->
            val enabledItem = skuInfo.copy(
                showDivider = rawIncomePart == index + 1 && triple.second.isNotEmpty()
            )
            // 相邻选中项合并背景
            val bgStyle = if (isSkuSelected(skuInfo)) {
                // Adjacent selected-and-enabled rows share one background. With selection [T, T,
                // T, F], index 0 gets top, 1 center, 2 bottom and 3 plain; a lone selected row
                // gets plain. getOrNull returns null past either end, which counts as not
                // selected.
                when {
                    isSkuSelected(triple.first.getOrNull(index + 1)) &&
                            isSkuSelected(triple.first.getOrNull(index - 1)) ->
                        R.drawable.hitch_item_bg_pax_publish_center
                    isSkuSelected(triple.first.getOrNull(index + 1)) -> R.drawable.hitch_item_bg_pax_publish_top
                    isSkuSelected(triple.first.getOrNull(index - 1)) ->R.drawable.hitch_item_bg_pax_publish_bottom
                    else -> R.drawable.hitch_item_bg_pax_publish
                }
            } else {
                R.drawable.hitch_item_bg_pax_publish
            }
            SkuAdapterItemEntity(1, enabledItem, bgStyle)
        })
        if (triple.second.isNotEmpty()) {
            skuList.add(SkuAdapterItemEntity(2, triple.third, 0))
            skuList.addAll(triple.second.map { SkuAdapterItemEntity(3, it, R.drawable.hitch_item_bg_pax_publish) })
        }
        // The list background is the f8f9fa shape when there are no other SKUs, and the white
        // shape when there are.
        findViewById<RecyclerView>(R.id.skuList)?.setBackgroundResource(if (triple.second.isEmpty()) R.drawable.hitch_shape_radius_12_solid_f8f9fa else R.drawable.hitch_shape_radius_12_solid_ffffff)
        // Cancelling the previous job means only the latest list is applied. A cancelled job never
        // assigns its list, so an older list cannot replace a newer one.
        uiJob?.cancel()
        uiJob = lifecycleScope.launchWhenCreated {
            // The diff is computed off the main thread; the new list is set before the updates
            // are dispatched, so rebinds read the new rows.
            val diffResult = withContext(Dispatchers.Default) {
                // The diff compares the new rows with the adapter's current list, as read when the
                // background block runs.
                DiffUtil.calculateDiff(SkuDiffCallback(skuList, mSkuAdapter.itemList))
            }
            // The new list is assigned before the updates are dispatched, so rebinds read the new
            // rows.
            mSkuAdapter.itemList = skuList
            diffResult.dispatchUpdatesTo(mSkuAdapter)
        }
    }
    /**
     * Null-safe. A disabled row never counts as selected, even when it is flagged selected.
     */
    private fun isSkuSelected(info: HitchPublishPaxSkuInfo?) =
        info != null && info.enabled && info.selected
    /** 停留时间上报 */
    private fun reportStayPageTime() {
        coroutine.launch {
            // Each report measures the time since pageStartTime, which onCreate and onResume
            // reset.
            val currentTime = System.currentTimeMillis()
            val stayTime = currentTime - pageStartTime
            // Beyond 95000 ms the chain stops posting. It resumes only if onResume restarts it
            // after a stop.
            if (stayTime > 95000L) return@launch
            // Only a successful report schedules the next one, so a single failure ends the chain.
            // With timeSec 5, reports go out about every 5 seconds until the stay time exceeds
            // 95000 ms.
            HitchPassengerRepo.interactiveMarketingV2(stayTime, currentTime, vm.loadingStateData())
                .takeIf { it.isSuccess }?.apply {
                mainHandler.postDelayed({ reportStayPageTime() }, timeSec * 1000L)
            }
        }
    }
    /** 进入页面上报 */
    private fun reportEnterPage() {
        coroutine.launch {
            HitchPassengerRepo.interactiveMarketingV2(0L, System.currentTimeMillis(), vm.loadingStateData())
        }
    }
    private fun updatePeekHeight() {
        // Bottom padding equals the bottom bar's measured height, so the last rows can scroll out
        // from under it. Before the first layout pass that height is 0.
        findViewById<RecyclerView>(R.id.skuList)?.setPadding(0, 0, 0, findViewById<ShadowLayout>(R.id.bottomLayout)?.measuredHeight ?: 0)
        //cell 高度52dp，couponLayout高度42dp，剩余368固定
        val showBanner = (findViewById<FrameLayout>(R.id.couponLayout)?.visibility == View.VISIBLE
                || findViewById<RCRelativeLayout>(R.id.magicBannerLayout)?.visibility == View.VISIBLE)
        // Adds 52dp for one row, 42dp when the coupon or magic banner is visible, a fixed 368 in
        // raw pixels, and the height stored in bottomContentLayout's tag (0 if unset). At density
        // 3, with a banner and a tag of 200: 156 + 126 + 368 + 200 = 850.
        val max = dpToPxInt(52) + (if (showBanner) dpToPxInt(42) else 0) + 368 +
                (findViewById<FrameLayout>(R.id.bottomContentLayout)?.tag as? Int ?: 0)
        // Capped at 70% of the screen height. On a 2000-pixel screen the cap is 1400, so 850 stays
        // 850.
        val validPeekHeight = max.coerceAtMost((ScreenUtils.getScreenHeight(this) * 0.7).toInt())
        // The sheet and the map view model are only updated when the value changes, so repeated
        // calls with the same height cause no map refresh.
        if (mBottomSheetBehavior?.peekHeight != validPeekHeight) {
            mBottomSheetBehavior?.peekHeight = validPeekHeight
            mapVM.handleAction(HitchPublishPaxMapUIAction.RefreshPeekHeight(validPeekHeight))
        }
    }
    /** 初始化广告弹窗 */
    private fun initAdvActivityCenterDialog() {
        // Activity-center callbacks for this page key. A dismissal finishes the page only when a
        // back press is pending and the dismissal reports finish.
        AdvActivityCenter.setCallback("pax_create_journey", this, object : AdvActivityCenter.ActivityCenterCallback {
            override fun onDialogDismiss(finish: Boolean) {
                if (isExiting && finish) {
                    isExiting = false
                    this@HitchPublishPaxActivity.finish()
                }
            }

            override fun dialogReadytoLoad(dialog: OperationDialog) {
                // Loading of the operation dialog waits until the activity is resumed.
                lifecycleScope.launchWhenResumed { dialogReadyToLoad(dialog, this@HitchPublishPaxActivity) }
            }

            override fun onDialogNotShow() { }

            override fun onDialogShow() { }
        })
        advertTcpReceiver.apply {
            // Any advert scheduled under this page key is cancelled before the callback is
            // registered.
            unscheduleAdvert("pax_create_journey")
            registerCallback(object : IOnAdvertCallback.OnAdvertCallbackWrapper() {
                override fun onDialogReady(advert: IAdvertDialogAdapter) {
                    super.onDialogReady(advert)
                    advert.setDialogListener(object : IOnDialogListener {
                        override fun onShow() { }

                        override fun onDismiss(result: IDialogDismissResultAdapter) {
                            // Finishes only when a back press started the exit; any other
                            // dismissal leaves the page open.
                            if (isExiting) {
                                isExiting = false
                                finish()
                            }
                        }
                    })
                    if (!advert.isAvailable()) {
                        advert.show(this@HitchPublishPaxActivity)
                    }
                }
            })
        }
    }
    /** 发布前校验手机号 */
    private fun verificationPhone() {
        // Runs once the lifecycle is at least CREATED, with the loading indicator covering the
        // wait on loginCheck.
        lifecycleScope.launchWhenCreated {
            showLoading()
            // A missing loginCheck, or a true result, passes true; only a false result passes
            // false. Publishing happens only when dealVerificationResult returns true.
            if (mPhoneVerification.dealVerificationResult(loginCheck?.await() != false)) {
                vm.handleAction(HitchPublishPaxUIAction.PublishItinerary)
            }
            hideLoading()
        }
    }
    /** 注册换绑手机广播 **/
    private fun registerChangeMobileReceiver() {
        // Each time the bound mobile number changes, publishing is retried.
        mChangeMobileReceiver.setOnMobileChangeListener { _ ->
            vm.handleAction(HitchPublishPaxUIAction.PublishItinerary)
        }
        // A local broadcast under a fixed action, unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mChangeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
    }
    /** 初始化状态监听，根据Action类型更新UI */
    private fun initUIState() {
        // Rebuilds the list whenever any of the three properties changes, passing all three
        // together as a Triple.
        observeProperty3(
            vm,
            HitchPublishPaxUIState::skuList,
            HitchPublishPaxUIState::otherSkuList,
            HitchPublishPaxUIState::otherSkuTitle
        ) { updateSkuList(it) } // 价格列表
        // The height is kept in the view's tag because updatePeekHeight reads it from there.
        observeState(this, vm, HitchPublishPaxUIState::skuHeight) { height -> // 底部内容高度
            findViewById<FrameLayout>(R.id.bottomContentLayout)?.tag = height
            updatePeekHeight()
        }
        observeState(this, vm, HitchPublishPaxUIState::travelersText) { entity -> // 行程类型
            findViewById<RichTextView>(R.id.bottomLeftTV)?.setRichText(entity)
        }
        observeState(this, vm, HitchPublishPaxUIState::travelersTimeText) { entity -> // 刷新价格
            findViewById<RichTextView>(R.id.bottomCenterTV)?.let { view ->
                view.maxWidth = dpToPxInt(180)
                view.maxLines = 1
                view.ellipsize = TextUtils.TruncateAt.END
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, 2, 14, 1, TypedValue.COMPLEX_UNIT_SP)
                view.setRichText(entity)
            }
        }
        // Remarks feed both this badge update and renderViewState below.
        observeState(this, vm, HitchPublishPaxUIState::remarks) { updateBottomRight(it) } // 行程备注
        // Any change to the inquiry state, the remarks or the button content re-renders the whole
        // loading, price or no-price layout.
        observeProperty3(
            vm,
            HitchPublishPaxUIState::inquiryState,
            HitchPublishPaxUIState::remarks,
            HitchPublishPaxUIState::publishButtonContent
        ) {  //更新无数据提示
            renderViewState(it)
        }
        observeState(this, vm, HitchPublishPaxUIState::publishButtonEnabled) { enabled -> // 底部按钮状态
            findViewById<RichTextView>(R.id.bottomButton)?.isEnabled = enabled
        }
        // Every emitted count above zero runs verificationPhone again; zero does nothing.
        observeState(this, vm, HitchPublishPaxUIState::verificationPhoneCount) { count -> // 校验手机号
            if (count > 0) {
                verificationPhone()
            }
        }
    }
    /**
     * When there are remarks, the badge shows their count and the label turns bold without an
     * arrow. With none, the badge is hidden and the label is plain with an arrow.
     */
    private fun updateBottomRight(list: List<*>) {
        findViewById<TextView>(R.id.bottomRightNumTV)?.setVisible(list.isNotEmpty())
        findViewById<TextView>(R.id.bottomRightNumTV)?.text = list.size.toString()
        findViewById<RichTextView>(R.id.bottomRightTV)?.text = "行程备注"
        findViewById<RichTextView>(R.id.bottomRightTV)?.typeface = if (list.isEmpty()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        findViewById<RichTextView>(R.id.bottomRightTV)?.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (list.isEmpty()) R.drawable.hitch_ic_right_arrow else 0, 0
        )
    }
    /**
     * first is a VIEW_STATE value, second the remarks and third the button text. Each branch sets
     * the visibility of the full set of views, so switching states leaves nothing stale.
     */
    private fun renderViewState(triple: Triple<Int, List<*>, RichTextEntity>) {
        when (triple.first) {
            VIEW_STATE_LOADING -> {
                // While loading, the button text is cleared and placeholder rows plus the
                // animation stand in for the list.
                findViewById<RichTextView>(R.id.bottomButton)?.text = ""
                findViewById<LinearLayout>(R.id.emptyLayout)?.setVisible(true)
                findViewById<LottieAnimationView>(R.id.animLAV)?.setVisible(true)
                findViewById<LinearLayout>(R.id.llNoPrice)?.setVisible(false)
                // 首次加载时填充占位条目
                if (findViewById<LinearLayout>(R.id.emptyLayout)?.childCount == 0) {
                    // Placeholders are inflated only into an empty container, so ten rows are
                    // added once and reused by later loading states.
                    repeat(10) {
                        findViewById<LinearLayout>(R.id.emptyLayout)?.addView(
                            LayoutInflater.from(findViewById<LinearLayout>(R.id.emptyLayout)!!.context)
                                .inflate(R.layout.hitch_layout_empty_item_pax_publish, findViewById<LinearLayout>(R.id.emptyLayout), false),
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        )
                    }
                }
                findViewById<RecyclerView>(R.id.skuList)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomLeftTV)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomRightTV)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomCenterTV)?.setVisible(false)
                findViewById<TextView>(R.id.bottomRightNumTV)?.setVisible(false)
            }
            VIEW_STATE_PRICE -> {
                // Button text comes from publishButtonContent.
                findViewById<RichTextView>(R.id.bottomButton)?.setRichText(triple.third)
                findViewById<LinearLayout>(R.id.llNoPrice)?.setVisible(false)
                findViewById<RecyclerView>(R.id.skuList)?.setVisible(true)
                findViewById<LottieAnimationView>(R.id.animLAV)?.setVisible(false)
                findViewById<LinearLayout>(R.id.emptyLayout)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomLeftTV)?.setVisible(true)
                findViewById<RichTextView>(R.id.bottomRightTV)?.setVisible(true)
                findViewById<RichTextView>(R.id.bottomCenterTV)?.let { view ->
                    view.maxWidth = dpToPxInt(180)
                    view.maxLines = 1
                    view.ellipsize = TextUtils.TruncateAt.END
                    view.setVisible(true)
                }
                // The remark badge follows the remarks list, as it does in updateBottomRight.
                findViewById<TextView>(R.id.bottomRightNumTV)?.setVisible(triple.second.isNotEmpty())
            }
            VIEW_STATE_NO_PRICE -> {
                findViewById<RichTextView>(R.id.bottomButton)?.setRichText(triple.third)
                findViewById<LinearLayout>(R.id.llNoPrice)?.setVisible(true)
                findViewById<LinearLayout>(R.id.emptyLayout)?.setVisible(false)
                findViewById<LottieAnimationView>(R.id.animLAV)?.setVisible(false)
                findViewById<RecyclerView>(R.id.skuList)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomLeftTV)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomRightTV)?.setVisible(false)
                findViewById<RichTextView>(R.id.bottomCenterTV)?.setVisible(false)
                findViewById<TextView>(R.id.bottomRightNumTV)?.setVisible(false)
            }
        }
    }
    /** 初始化单次事件监听，执行动作 */
    private fun initUISingleEvent() {
        // One-shot events from the main view model become navigation, dialogs, toasts, or actions
        // forwarded to the banner and map view models.
        observeEvent(this, vm) {
            when (it) {
                is HitchPublishPaxUISingleEvent.LauncherEpidemicSituation -> {
                    HitchWebStarter.startUrl(this, it.msg)
                }
                is HitchPublishPaxUISingleEvent.HelloRouter -> HelloRouter.navigate(this, it.uri)
                is HitchPublishPaxUISingleEvent.StartHitchWeb -> {
                    // Opens the web page and then closes this screen.
                    HitchWebStarter.startUrl(this, it.url)
                    finish()
                }
                is HitchPublishPaxUISingleEvent.ShowToast -> {
                    // Null or empty messages are not shown.
                    if (!TextUtils.isEmpty(it.msg)) {
                        toast(it.msg)
                    }
                }
                is HitchPublishPaxUISingleEvent.ShowLongToast -> {
                    if (!TextUtils.isEmpty(it.msg)) {
                        showLongToast(it.msg)
                    }
                }
                HitchPublishPaxUISingleEvent.Finish -> {
                    finish()
                }
                is HitchPublishPaxUISingleEvent.ShowCancelOverrunDialog -> {
                    // 《取消订单规则》弹窗
                    HitchSimpleDialog(this).Builder()
                        .setTitle(getString(R.string.hitch_pub_err_title))
                        .setContent(
                            if (it.msg.isNullOrEmpty()) {
                                // Falls back to a default text when the event carries no message.
                                // The negative button opens the passenger cancel-rules page.
                                getString(R.string.hitch_cancel_overrun_passenger)
                            } else {
                                it.msg
                            }
                        )
                        .setPositiveText(getString(R.string.hitch_i_know))
                        .setPositiveClick { _ -> }
                        .setNegativeText(getString(R.string.hitch_read_rule))
                        .setNegativeClick { _ -> HitchWebStarter.startUrl(this, HitchH5Helper.getPaxCancelRuleUrl(application)) }
                        .build().show()
                }
                is HitchPublishPaxUISingleEvent.ShowCertifyDialog -> {
                    // When its callback fires, the certify dialog opens the real-name
                    // authentication page with user params and authType 5.
                    supportFragmentManager?.let { fragmentManager ->
                        VerifyConfirmDialog()
                            .setCb {
                                HitchWebStarter.startUrl(
                                    this,
                                    HitchH5Helper.getMainH5Url("real-name-auth/pax")
                                        .appendUserParams()
                                        .appendQueryParams(listOf("authType" to "5"))
                                )
                            }
                            .show(fragmentManager)
                    }
                }
                HitchPublishPaxUISingleEvent.LauncherConfirmPhone -> {
                    HitchConfirmPhoneActivity.startActivity(this, businessType = 1)
                }
                is HitchPublishPaxUISingleEvent.ShowBlamedDialog -> {
                    UnpaidJourneyDialog(
                        this,
                        it.info.blameAmount
                    )
                        .setOnConfirmClick {
                            // Confirming opens the order detail of the unpaid journey named in the
                            // event.
                            HitchOrderDetailPassengerActivityHelper.openOrderDetail(this, it.info.paxJourneyGuid, -1)
                        }
                        .show()
                }
                is HitchPublishPaxUISingleEvent.PaxPublishSuccess -> {
                    // After a successful publish the user is taken to matching and this page
                    // closes.
                    HitchMatchPaxManager.goToMatching(this, it.detail.orderGuid, 1, it.detail.journeyType)
                    finish()
                }
                is HitchPublishPaxUISingleEvent.SkuPriceDetailClick -> {
                    HitchWebStarter.startUrl(this, it.uri)
                }
                is HitchPublishPaxUISingleEvent.FlutterOpen -> {
                    FlutterOpenHelper.openPage(this, it.path, it.params)
                }
                is HitchPublishPaxUISingleEvent.LauncherTaxiPublish -> {
                    // The event's URI is parsed as an intent URI and started directly.
                    startActivity(Intent.parseUri(it.uri, Intent.URI_INTENT_SCHEME))
                }
                is HitchPublishPaxUISingleEvent.LauncherStationTaxiPublish -> {
                    EcoPaxServiceManager.getStationBusinessService()
                        .getMethodService()
                        .showStationDiversion(this, it.entity)
                }
                is HitchPublishPaxUISingleEvent.LauncherDiversionPublish -> {
                    HitchWebStarter.startUrl(this, it.url)
                }
                is HitchPublishPaxUISingleEvent.ShowRemarkDialog -> {
                    // Confirmed remarks go back to the main view model as RemarkUpdate.
                    val dialog = HitchPaxPublishRemarkDialog.newInstance(it.data)
                    dialog.setOnConfirmListener { result ->
                        vm.handleAction(HitchPublishPaxUIAction.RemarkUpdate(result))
                    }
                    dialog.show(supportFragmentManager)
                }
                is HitchPublishPaxUISingleEvent.ShowPeopleDialog -> {
                    // The tag check keeps repeated events from stacking a second people dialog.
                    if (supportFragmentManager.findFragmentByTag("peopleDialog") == null) {
                        val dialog = HitchPaxPublishCountDialog.newInstance(it.data)
                        dialog.onTravelersSelected = { info ->
                            vm.handleAction(HitchPublishPaxUIAction.TravelersUpdate(info))
                        }
                        dialog.show(supportFragmentManager, "peopleDialog")
                    }
                }
                is HitchPublishPaxUISingleEvent.ShowHighwayFeeDialog -> {
                    // Confirm and dismiss map to different actions: HighwayFeeUpdate on confirm,
                    // LastHighwayFeeUpdate on dismiss.
                    val dialog = HitchPaxHighwayFeeSelectDialog.newInstance(it.data)
                    dialog.sureCallback = { fee -> vm.handleAction(HitchPublishPaxUIAction.HighwayFeeUpdate(fee)) }
                    dialog.dismissCallback = { fee -> vm.handleAction(HitchPublishPaxUIAction.LastHighwayFeeUpdate(fee)) }
                    dialog.show(supportFragmentManager)
                }
                is HitchPublishPaxUISingleEvent.ShowHighwayTipsDialog -> {
                    HitchPaxHighwayFeeDialogManager.showHighwayTipsDialog(this, it.data)
                }
                is HitchPublishPaxUISingleEvent.ShowTimeDialog -> {
                    // Same tag guard as the people dialog. The people dialog follows a chosen time
                    // when the event asks for it.
                    if (supportFragmentManager.findFragmentByTag("timeDialog") == null) {
                        val dialog = HitchPaxPublishDateTimeDialog.newInstance(it.data)
                        val autoPeopleDialog = it.isAutoPeopleDialog
                        // When isAutoPeopleDialog is set, each confirmed time is followed by
                        // CheckShowPeopleDialog, which leaves it to the view model whether the
                        // people dialog opens.
                        dialog.callback = { earliest, latest, waitMinutes, travelTimeText, nowFlag ->
                            vm.handleAction(HitchPublishPaxUIAction.TravelTimeUpdate(earliest, latest, waitMinutes, travelTimeText, nowFlag))
                            if (autoPeopleDialog) vm.handleAction(HitchPublishPaxUIAction.CheckShowPeopleDialog)
                        }
                        dialog.show(supportFragmentManager, "timeDialog")
                    }
                }
                HitchPublishPaxUISingleEvent.VerificationPhone -> {
                    verificationPhone()
                }
                is HitchPublishPaxUISingleEvent.MapCardInitPubSource -> mapVM.handleAction(HitchPublishPaxMapUIAction.MapCardInitPubSource(it.pubSource))
                is HitchPublishPaxUISingleEvent.MapCardInitAddInfo -> mapVM.handleAction(HitchPublishPaxMapUIAction.MapCardInitAddInfo(it.startAddr, it.endAddr))
                is HitchPublishPaxUISingleEvent.DistanceUpdate -> mapVM.handleAction(HitchPublishPaxMapUIAction.DistanceUpdate(it.distance))
                is HitchPublishPaxUISingleEvent.InitCouponInfo -> bannerVM.handleAction(HitchPublishPaxBannerUIAction.InitCouponInfo(it.recommendCouponDTO))
                is HitchPublishPaxUISingleEvent.InitMagicBannerInfo -> bannerVM.handleAction(
                    HitchPublishPaxBannerUIAction.InitMagicBannerInfo(
                        it.dslDataModel,
                        it.selectSkuData,
                        it.mHighwayFeeTopTipsConfigData
                    )
                )
                is HitchPublishPaxUISingleEvent.UpdateMagicBannerInfo -> {
                    bannerVM.handleAction(HitchPublishPaxBannerUIAction.UpdateMagicBannerInfo(it.selectSkuData))
                }
                is HitchPublishPaxUISingleEvent.SetRecMagicBannerInfo -> {
                    // Passes the recommended banner data to the banner view model.
                    bannerVM.handleAction(HitchPublishPaxBannerUIAction.SetRecMagicBannerInfo(it.recMagicBannerInfo))
                }
                is HitchPublishPaxUISingleEvent.ShowBreakPromiseRulesDialog -> {
                    // The rules dialog is started inside a coroutine.
                    coroutine.launch { showBreakPromiseRules(this@HitchPublishPaxActivity, it) }
                }
                is HitchPublishPaxUISingleEvent.ShowBargainingPopup -> {
                    // A null `bargainingDialogInfo` shows nothing.
                    it.bargainingDialogInfo?.let { dickerInfo ->
                        HitchPaxPublishBargainingDialog.show(
                            HitchPaxBargainingModel(dickerInfo, it.bargainingPrice),
                            this.supportFragmentManager
                        )
                    }
                }
                else -> Unit
            }
        }
    }
    /**
     * 页面统一事件监听
     */
    private fun initPageEvents() {
        // Events from the shared dispatcher are mostly forwarded as actions to the main view
        // model.
        observePageEvent(mPaxMviDispatcher) {
            when (it) {
                is HitchPublishPaxPageEvent.StartAddrModify -> {
                    vm.handleAction(HitchPublishPaxUIAction.StartAddrModify(it.addr))
                }
                is HitchPublishPaxPageEvent.EndAddrModify -> {
                    vm.handleAction(HitchPublishPaxUIAction.EndAddrModify(it.addr))
                }
                is HitchPublishPaxPageEvent.AddrUpdateEvaluation -> {
                    vm.handleAction(HitchPublishPaxUIAction.AddrUpdateEvaluation(it.isCityUpdate))
                }
                is HitchPublishPaxPageEvent.TollsUpdate -> {
                    vm.handleAction(HitchPublishPaxUIAction.TollsUpdate(it.tolls))
                }
                // The reset is sent as an empty MagicBannerInfo rather than as null.
                HitchPublishPaxPageEvent.ResetRecMagicBannerInfo -> {
                    // 把magic banner 数据清空
                    bannerVM.handleAction(HitchPublishPaxBannerUIAction.SetRecMagicBannerInfo(MagicBannerInfo()))
                }
                HitchPublishPaxPageEvent.RefreshPeekHeight -> {
                    // Recomputes the sheet's peek height from the current view sizes.
                    updatePeekHeight()
                }
                is HitchPublishPaxPageEvent.ShowHighwayTipsDialog -> {
                    vm.handleAction(HitchPublishPaxUIAction.ShowHighwayTipsDialog)
                }
                is HitchPublishPaxPageEvent.RefreshBargainingPrice -> {
                    vm.handleAction(HitchPublishPaxUIAction.UpdateBargainingPrice(it.bargainingPrice))
                }
                else -> Unit
            }
        }
    }
    /** 事件监听 */
    private fun initListener() {
        /** 刷新价格重新请求价格 **/
        findViewById<TextView>(R.id.tvRefresh)?.setOnClickListener {
            // Repeated taps inside throttleClick's default window send only one refresh.
            throttleClick { vm.handleAction(HitchPublishPaxUIAction.RefreshPriceAgg) }
        }

        /** 底部按钮，发布按钮 */
        findViewById<RichTextView>(R.id.bottomButton)?.setOnClickListener {
            // Publish clicks are throttled to one per 1200 ms, so a double tap sends a single
            // PublishItinerary.
            throttleClick(1200L) { vm.handleAction(HitchPublishPaxUIAction.PublishItinerary) }
        }

        /** 返回、收起 */
        findViewById<HitchPaxPublishTopView>(R.id.hitchPaxPublishTopView)?.setOnClick(
            { onBackPressed() },
            {
                // The second callback collapses the sheet, and collapsing triggers the map zoom
                // below.
                mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        )
        /** 展开收起回调 */
        mBottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsing re-fits the map to the route; other states are ignored.
                    BottomSheetBehavior.STATE_COLLAPSED -> { mapVM.handleAction(HitchPublishPaxMapUIAction.ZoomIntoRoute) }
                    else -> { }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                findViewById<HitchPaxPublishTopView>(R.id.hitchPaxPublishTopView)?.refresh(slideOffset)
                // An offset of 1 means fully expanded. The content gets a solid background then
                // and none below that.
                if (slideOffset >= 1) {
                    findViewById<ConstraintLayout>(com.alipay.mobile.antui.R.id.contentLayout)?.setBackgroundColor(this@HitchPublishPaxActivity.getContextColor(R.color.hitch_color_F0F2F5))
                } else {
                    findViewById<ConstraintLayout>(com.alipay.mobile.antui.R.id.contentLayout)?.setBackgroundResource(0)
                }
            }
        })

        /** 根据顶部区域高度调整内容区域位置 */
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener {
            (findViewById<CoordinatorLayout>(R.id.contentParentLayout)?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.topMargin = (findViewById<ConstraintLayout>(R.id.topContentLayout)?.measuredHeight ?: 0) - (findViewById<ImageView>(R.id.localButton)?.measuredHeight ?: 0)
                // Runs on every global layout pass. The top margin is the top content height minus
                // the locate button height, for example 600 − 120 = 480, with 0 used for a missing
                // view.
                findViewById<CoordinatorLayout>(R.id.contentParentLayout)?.layoutParams = params
            }
        }

        /** 复位按钮重置地图 */
        findViewById<ImageView>(R.id.localButton)?.setOnClickListener {
            // Re-fits the map to the route.
            throttleClick { mapVM.handleAction(HitchPublishPaxMapUIAction.ZoomIntoRoute) }
        }


        /** 底部价格行静态文本 */
        findViewById<RichTextView>(R.id.bottomLeftTV)?.setOnClickListener {
            throttleClick {
                // The bottom-left text opens the people dialog through the view model.
                vm.handleAction(HitchPublishPaxUIAction.ShowPeopleDialog)
            }
        }

        /** 底部价格行刷新价格按钮 */
        findViewById<RichTextView>(R.id.bottomCenterTV)?.setOnClickListener {
            throttleClick {
                // The centre text opens the time dialog marked as clicked, without opening the
                // people dialog afterwards.
                vm.handleAction(HitchPublishPaxUIAction.ShowTimeDialog(isAutoShowPeopleDialog = false, isFromClick = true))
            }
        }

        /** 底部备注行点击弹出备注弹窗 */
        findViewById<RichTextView>(R.id.bottomRightTV)?.setOnClickListener {
            throttleClick {
                // The remark label opens the remark dialog through the view model.
                vm.handleAction(HitchPublishPaxUIAction.ShowRemarkDialog)
            }
        }
    }

    // Shows or hides the loading indicator when the host is a BaseActivity
    private class LoadingObserver(private val activity: FragmentActivity) : Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            if (value == true) {
                (activity as? BaseActivity)?.showLoading()
            } else {
                (activity as? BaseActivity)?.hideLoading()
            }
        }
    }

    private class ShowRemarkDialogListener(private val activity: HitchPublishPaxActivity) :

        () -> Unit {
        override fun invoke() {
            val uiViewModel = activity.vm
            uiViewModel.dispatch(HitchPublishPaxUIAction.ShowRemarkDialog)
        }
    }

    private object DismissDialogAction : (EasyBikeDialog) -> Unit {
        override fun invoke(dialog: EasyBikeDialog) {
            dialog.dismiss()
        }
    }

    private fun dialogReadyToLoad(
        dialog: OperationDialog,
        activity: HitchPublishPaxActivity
    ) {
        // When createActionDialog returns null, nothing is shown and no dismiss listener is set.
        val actionDialog = dialog.createActionDialog()
        actionDialog?.show(activity)
        // Dismissing the action dialog refreshes prices and clears isExiting through
        // onDialogDismissed.
        actionDialog?.setOnDismissListener { onDialogDismissed(activity, it) }
    }

    private class AdvertLoadedListener(private val activity: HitchPublishPaxActivity) :
        IOnDialogListener {
        override fun onShow() {
        }

        override fun onDismiss(adapter: IDialogDismissResultAdapter) {
            if (adapter.isAutoDismiss()) {
                val viewModel = activity.vm
                viewModel.dispatch(HitchPublishPaxUIAction.RefreshPriceAgg)
            }
        }
    }

    private class RemarkUpdateListener(
        private val activity: HitchPublishPaxActivity,
        private val remarkList: Ref.ObjectRef<List<PaxRemarkItemDetail>>
    ) :

        (ArrayList<PaxRemarkItemDetail>) -> Unit {
        override fun invoke(ret: ArrayList<PaxRemarkItemDetail>) {
            remarkList.element = ret
            val uiViewModel = activity.vm
            uiViewModel.dispatch(HitchPublishPaxUIAction.RemarkUpdate(ret))
        }
    }

    private fun onDialogDismissed(
        activity: HitchPublishPaxActivity,
        dlg: DialogInterface
    ) {
        // Refreshes the price aggregation and re-enables back presses after an action dialog
        // closes.
        val viewModel = activity.vm
        viewModel.dispatch(HitchPublishPaxUIAction.RefreshPriceAgg)
        activity.isExiting = false
    }
}

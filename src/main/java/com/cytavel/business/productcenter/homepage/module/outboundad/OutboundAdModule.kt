/*
 * Works out, when the page is created, whether the user came in through an outbound ad, and then
 * drives the follow-up popups and the top banner. It gets an OAID, either at once from device info
 * or later from an SDK callback, and sends it with the client id to the repository. If the reply
 * marks the user as outbound, it stores the media source, loads the channel strategy switches and
 * then triggers a popup. Logged-out users get a new-user login dialog, limited by a fatigue window
 * kept in SharedPreferences. Logged-in users get a coupon red-packet dialog. A local login
 * broadcast, registered in onCreate and removed in onDestroy, refreshes the crowd scene and
 * coupons. Shared state sits in volatile fields and reaches the banner through
 * RefreshTopBannerEvent on the page's shared dispatcher.
 */
package com.cytavel.business.productcenter.homepage.module.outboundad

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.business.productcenter.dialog.outboundad.OutboundAdNewUserLoginDialog
import com.cytavel.business.productcenter.dialog.outboundad.OutboundAdRedPacketDialog
import com.cytavel.business.productcenter.homepage.HomePageFragment
import com.cytavel.business.productcenter.homepage.base.BaseModule
import com.cytavel.business.productcenter.homepage.base.dialog.HitchDialogPriorityShowUtil
import com.cytavel.business.productcenter.homepage.base.dialog.HitchPriorityDialogTask
import com.cytavel.business.productcenter.homepage.model.HomePageRepoImpl
import com.cytavel.business.productcenter.homepage.model.IHomePageRepo
import com.cytavel.business.productcenter.homepage.model.request.ChannelStrategyRequest
import com.cytavel.business.productcenter.homepage.model.request.CouponPackageRequest
import com.cytavel.business.productcenter.homepage.model.request.OutboundAdCheckRequest
import com.cytavel.business.productcenter.homepage.model.response.AdCrowdSceneResponse
import com.cytavel.business.productcenter.homepage.model.response.CouponInfo
import com.cytavel.business.productcenter.homepage.module.outboundad.pageevent.OutboundAdModulePageEvent
import com.cytavel.business.productcenter.homepage.module.topbanner.pageevent.TopBannerModulePageEvent
import com.cytavel.business.productcenter.homepage.pageevent.HomePageEvent
import com.cytavel.business.productcenter.homepage.pageevent.HomePageEventDispatcher
import com.cytavel.business.productcenter.util.AppChannelUtil
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.eco.data.model.isLogin
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.publicbundle.logger.Logger
import com.umeng.commonsdk.UMConfigure

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OutboundAdModule(
    fragment: Fragment,
    private val mPageRepo: IHomePageRepo,
    parentView: ViewGroup?
) : BaseModule(fragment, parentView) {

    /**
     * Set to true only inside checkOutboundAd and never reset, so once set it lasts for the
     * module's lifetime. It is read by triggerOutboundAdPopup.
     */
    @Volatile private var isOutboundAd: Boolean = false
    @Volatile private var mediaSource: String? = null
    /**
     * Stays null if the user was logged out during the first check or the request failed. The
     * login broadcast refetches it.
     */
    @Volatile private var adCrowdScene: AdCrowdSceneResponse? = null

    /**
     * The strategy switches start as false. For a user who is not outbound, queryChannelStrategy
     * never runs, so couponPackageEnabled stays false and a login-triggered coupon fetch never
     * shows the dialog. It still refreshes the banner.
     */
    @Volatile private var loginGuideEnabled: Boolean = false
    @Volatile private var couponPackageEnabled: Boolean = false
    @Volatile private var couponLabelEnabled: Boolean = false

    /**
     * Set only after a successful register or unregister, so a missing context leaves the flag
     * unchanged.
     */
    private var receiverRegistered = false

    /**
     * Starts two coroutines: a crowd-scene refetch and the coupon fetch from onLoginSuccess. They
     * may finish in either order, so the banner event sent from the coupon fetch can still carry
     * the previous crowd scene.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 登录后重新拉取权益人群信息并通知 Banner 刷新
            fragment.lifecycleScope.launch {
                // If mPageRepo is not a HomePageRepoImpl, the as? cast gives null and the stored
                // crowd scene is cleared to null.
                adCrowdScene = (mPageRepo as? HomePageRepoImpl)?.getAdCrowdScene(AD_CROWD_SCENE_OUTBOUND)
                eventDispatcher.dispatch(OutboundAdModulePageEvent.RefreshTopBannerEvent(mediaSource, adCrowdScene))
            }
            onLoginSuccess()
        }
    }

    /**
     * Scoped to the fragment through ViewModelProvider, so every module on the same fragment
     * shares one dispatcher instance.
     */
    private val eventDispatcher by lazy { ViewModelProvider(fragment).get(HomePageEventDispatcher::class.java) }

    /**
     * The receiver and the event subscription are set up before the check starts, so a login or
     * dialog request made during the check is not missed.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        registerLoginReceiver()
        subscribePageEvents()
        // 检测出境投放入口（取 OAID + 调 checkOutboundAd）
        if (DeviceInfoUtil.getDeviceIds().getOaid().isNullOrEmpty()) {
            // This path runs only when device info has no OAID. checkOutboundAd then starts from
            // the callback instead of right away.
            UMConfigure.getOaid(context) { oaid ->
                handleOaid(oaid)
            }
        } else {
            checkOutboundAd(DeviceInfoUtil.getDeviceIds().getOaid() ?: "")
        }
    }


    private fun handleOaid(oaid: String?) {
        // Null or blank OAIDs become the empty string, so the request is still sent.
        checkOutboundAd(if (oaid.isNullOrBlank()) "" else oaid)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unregisterLoginReceiver()
    }

    /**
     * Called on every resume. Before the first check finishes, this sends null media source and
     * crowd scene.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Fragment 恢复展示时，同步出境投放状态到 TopBannerModule
        eventDispatcher.dispatch(OutboundAdModulePageEvent.RefreshTopBannerEvent(mediaSource, adCrowdScene))

    }

    private fun subscribePageEvents() {
        // Only ShowNewUserLoginDialogEvent is handled. That path skips the fatigue and login-guide
        // checks that triggerOutboundAdPopup applies.
        observeEvent<HomePageEvent>(eventDispatcher) { event ->
            when (event) {
                is OutboundAdModulePageEvent.ShowNewUserLoginDialogEvent -> {
                    showNewUserLoginDialog()
                }
                else -> {}
            }
        }
    }

    /**
     * 登录成功后调用：拉一次券包并弹红包弹窗（如有）。
     */
    private fun onLoginSuccess() {
        // Runs in the fragment's lifecycleScope, so the fetch is cancelled along with that scope.
        getFragment().lifecycleScope.launch {
            fetchCouponPackageAndShowDialog()
        }
    }

    /**
     * 查询 channelStrategy 策略开关，失败或无有效数据时全关
     */
    private suspend fun queryChannelStrategy(mediaSource: String) {
        // The same code is used for both platform levels. The app flavour selects one of the two
        // values.
        val platformCode = if (AppChannelUtil.isHitchApp()) "hello_hitch_app" else "hello_app"
        Logger.info(OUTBOUND_TAG, "queryChannelStrategy 入参 mediaSource=$mediaSource, platformCode=$platformCode")
        try {
            val request = ChannelStrategyRequest().apply {
                channelCode = mediaSource
                platformL1Code = platformCode
                platformL2Code = platformCode
            }
            val response = (mPageRepo as? HomePageRepoImpl)?.queryChannelStrategy(request)
            val data = response?.getData()
            // Both conditions must hold. For example, a successful reply with null data still
            // turns every switch off.
            if (response?.isSuccess != true || data == null) {
                Logger.info(OUTBOUND_TAG, "queryChannelStrategy no valid data, all off: ${response?.getMsg()}")
                applyChannelStrategy(loginGuide = false, couponPackage = false, couponLabel = false)
                return
            }
            applyChannelStrategy(
                loginGuide = data.isLoginGuidePopupEnabled(),
                couponPackage = data.isCouponPackagePopupEnabled(),
                couponLabel = data.isCouponLabelEnabled()
            )
        } catch (e: Exception) {
            Logger.debug(OUTBOUND_TAG, "queryChannelStrategy error: ${e.message}")
            // A failure also turns every switch off, so errors suppress the popups rather than
            // allow them.
            applyChannelStrategy(loginGuide = false, couponPackage = false, couponLabel = false)
        }
    }

    /** 应用策略开关快照 + 分发 [OutboundAdModulePageEvent.ChannelStrategyReadyEvent] */
    private fun applyChannelStrategy(loginGuide: Boolean, couponPackage: Boolean, couponLabel: Boolean) {
        // These snapshot fields are what triggerOutboundAdPopup and
        // fetchCouponPackageAndShowDialog read. The event passes the same three values to other
        // modules on the page.
        loginGuideEnabled = loginGuide
        couponPackageEnabled = couponPackage
        couponLabelEnabled = couponLabel
        Logger.info(
            OUTBOUND_TAG,
            "channelStrategy result loginGuide=$loginGuide,couponPackage=$couponPackage,couponLabel=$couponLabel"
        )
        eventDispatcher.dispatch(
            OutboundAdModulePageEvent.ChannelStrategyReadyEvent(
                loginGuide,
                couponPackage,
                couponLabel
            )
        )
    }

    /**
     * Check outbound ad status with the given OAID.
     * Called from onCreate.
     */
    private fun checkOutboundAd(oaidStr: String) {
        // The outbound check and the crowd-scene request run concurrently. The crowd scene is
        // requested only if the user is logged in at this moment.
        getFragment().lifecycleScope.launch {
            try {
                val request = OutboundAdCheckRequest().apply {
                    clientId = ClientIdUtils.getClientId(context)
                    oaid = oaidStr
                }

                // 查询是否来自出境投放及其媒体来源
                val outboundCheckDeferred = async {
                    (mPageRepo as? HomePageRepoImpl)?.checkOutboundAd(request)
                }
                // 已登录时查询对应权益人群
                val adCrowdSceneDeferred = if (isLogin()) {
                    async {
                        (mPageRepo as? HomePageRepoImpl)?.getAdCrowdScene(AD_CROWD_SCENE_OUTBOUND)
                    }
                } else null

                // Both results are awaited before deciding anything, so adCrowdScene is set before
                // any banner event below.
                val outboundCheckResponse = outboundCheckDeferred.await()
                adCrowdScene = adCrowdSceneDeferred?.await()

                val response = if (outboundCheckResponse?.isSuccess == true) {
                    outboundCheckResponse.getData()
                } else null

                // queryChannelStrategy suspends until its switches are written. This ordering is
                // what lets triggerOutboundAdPopup read fresh values.
                if (response != null && response.isFromOutbound()) {
                    isOutboundAd = true
                    mediaSource = response.getMediaSource()
                    Logger.info(OUTBOUND_TAG, "checkOutboundAd success ，isOutboundAd=true")
                    // A null media source is sent as the empty string.
                    queryChannelStrategy(mediaSource ?: "")
                    triggerOutboundAdPopup()
                } else {
                    Logger.info(OUTBOUND_TAG, "checkOutboundAd false ${outboundCheckResponse?.getMsg()}")
                }
                // This is reached only after triggerOutboundAdPopup returns. In the logged-out
                // path that includes the one-second delay. An exception skips this dispatch.
                eventDispatcher.dispatch(OutboundAdModulePageEvent.RefreshTopBannerEvent(mediaSource, adCrowdScene))
            } catch (e: Exception) {
                Logger.debug(OUTBOUND_TAG, "checkOutboundAd error: ${e.message}")
            }
        }
    }

    /**
     * 按 channelStrategy 策略开关触发弹窗：
     * - 未登录 → 不在疲劳期且"登录引导"策略开关开启时，稍作延迟后弹出新用户登录弹窗；
     * - 已登录 → 稍作延迟后查询并展示权益包弹窗，并刷新 Banner 露出状态。
     */
    private suspend fun triggerOutboundAdPopup() {
        // 默认触发 已登录执行券包弹窗；未登录执行新客登录弹窗
        if (!isOutboundAd) {
            // Returns without action unless checkOutboundAd has marked the user as outbound.
            return
        }
        if (!isLogin()) {
            // The fatigue window is checked before the login-guide switch. Both must pass for the
            // dialog to be shown.
            if (isInFatiguePeriod()) {
                Logger.info(OUTBOUND_TAG, "checkOutboundAd skip: within 24h fatigue period")
                return
            }

            if (!loginGuideEnabled) {
                Logger.info(OUTBOUND_TAG, "outboundAd popup gate loginGuideSwitch=off, skip login dialog")
                return
            }
            // 稍作延迟后弹出新客登录弹窗
            delay(1000)
            showNewUserLoginDialog()
        } else {
            // Logged-in path. After one second the coupon fetch is launched as a separate
            // coroutine, so the banner event below is sent without waiting for it. The fetch's
            // finally block sends another event later.
            delay(1000)
            getFragment().lifecycleScope.launch {
                fetchCouponPackageAndShowDialog()
            }
            eventDispatcher.dispatch(OutboundAdModulePageEvent.RefreshTopBannerEvent(mediaSource, adCrowdScene))
        }
    }

    /**
     * 新客登录弹窗
     */
    private fun showNewUserLoginDialog() {
        // If the module has no context, nothing is queued.
        val context = getContext() ?: return
        val newUserLoginDialog = OutboundAdNewUserLoginDialog()
        // The coupon fetch and the immediate banner refresh both use the pre-login adCrowdScene,
        // unless the login broadcast has already replaced it.
        newUserLoginDialog.setOnLoginSuccessListener {
            getFragment().lifecycleScope.launch {
                // 登录成功后查询并展示权益包弹窗
                fetchCouponPackageAndShowDialog()
            }
            // 登录后刷新顶部 banner
            eventDispatcher.dispatch(OutboundAdModulePageEvent.RefreshTopBannerEvent(mediaSource, adCrowdScene))
        }
        // The dialog is shown only when the fragment is a HomePageFragment. Otherwise nothing
        // appears and no show time is saved, so the fatigue window does not start.
        val task = object : HitchPriorityDialogTask<OutboundAdNewUserLoginDialog>(newUserLoginDialog) {
            override fun show() {
                super.show()
                getFragment().let { fragment->
                    if (fragment is HomePageFragment) {
                        newUserLoginDialog.show(fragment.childFragmentManager, "OutboundAdNewUserLoginDialog")
                        // The timestamp is taken when the dialog is actually shown, not when the
                        // task is queued.
                        saveLoginDialogShowTime() // 展示新客登录弹窗时缓存时间，用于疲劳度
                    }
                }
            }

            override fun onFinish() {
            }

            override fun dismiss() {
                newUserLoginDialog.dismissAllowingStateLoss()
            }
        }
        HitchDialogPriorityShowUtil.showDialog(context, 2000, task, true)
    }

    /**
     * 获取券包信息，满足条件时展示红包弹窗
     */
    private suspend fun fetchCouponPackageAndShowDialog() {
        // Builds the request from the package name, the stored media source (empty when absent)
        // and device info. With no context, bundle and device stay null.
        try {
            val request = CouponPackageRequest().apply {
                bundle = context?.packageName
                mediaSource = this@OutboundAdModule.mediaSource ?: ""
                device = context?.let { DeviceUtils.getDeviceInfo(it) }
            }
            val response = (mPageRepo as? HomePageRepoImpl)?.getCouponPackage(
                request
            )
            // A failed reply, missing data or a reply without coupons ends the fetch before the
            // strategy switch is checked.
            val data = response?.takeIf { it.isSuccess }?.getData()
            if (data == null || !data.hasCoupons()) {
                Logger.debug(OUTBOUND_TAG, "fetchCouponPackageAndShowDialog false: ${response?.getMsg()}")
                return
            }
            // channelStrategy 的 couponPackagePopup 开关：关闭则不展示弹窗（照常刷新 Banner 露出状态）。
            if (!couponPackageEnabled) {
                Logger.info(OUTBOUND_TAG, "outboundAd popup gate couponSwitch=off, skip coupon dialog")
                return
            }
            // Missing fields default to display type 0, an empty coupon list and isNewUser 0.
            showRedPacketDialog(
                data.getDisplayType() ?: 0,
                data.getCouponInfos() ?: emptyList(),
                data.isNewUser() ?: 0
            )
        } catch (e: Exception) {
            Logger.debug(OUTBOUND_TAG, "fetchCouponPackage error: ${e.message}")
        } finally {
            // Runs on every exit, including the early returns and caught exceptions.
            eventDispatcher.dispatch(OutboundAdModulePageEvent.RefreshTopBannerEvent(mediaSource, adCrowdScene))
        }
    }

    private fun showRedPacketDialog(displayType: Int, coupons: List<CouponInfo>, isNewUser: Int) {
        val context = getContext() ?: return
        val dialog = OutboundAdRedPacketDialog(displayType, coupons, isNewUser, getFragment())
        // When the dialog completes, it asks the page for the finger animation and a banner
        // authentication refresh.
        dialog.setOnCompleteListener {
            eventDispatcher.dispatch(OutboundAdModulePageEvent.ShowODFingerLottieEvent)
            eventDispatcher.dispatch(TopBannerModulePageEvent.TopBannerAuthenticationRefreshEvent) // 刷新 banner 露出状态
        }
        
        // Follows the same pattern as the login dialog task, but records no show time.
        val task = object : HitchPriorityDialogTask<OutboundAdRedPacketDialog>(dialog) {
            override fun show() {
                super.show()
                getFragment().let { fragment->
                    if (fragment is HomePageFragment) {
                        dialog.show(fragment.childFragmentManager, "OutboundAdRedPacketDialog")
                    }
                }
            }
            override fun onFinish() {
            }
            override fun dismiss() {
                dialog.dismissAllowingStateLoss()
            }
        }
        HitchDialogPriorityShowUtil.showDialog(context, 2000, task, true)
    }

    /**
     * 判断是否在疲劳度窗口内（新客登录弹窗在配置的小时数内不重弹，默认 24 小时）
     */
    private fun isInFatiguePeriod(): Boolean {
        // Without a context the window counts as expired, so the dialog is not blocked.
        val prefs = context?.getSharedPreferences(OUTBOUND_PREFS_NAME, Context.MODE_PRIVATE) ?: return false
        val lastShowTime = prefs.getLong(OUTBOUND_LOGIN_DIALOG_LAST_SHOW_TIME_KEY, 0L)
        // The configured hours default to 24, and negative values are clamped to 0, which makes
        // the window empty. Example: with 6 hours and a last show 5 hours ago, 18,000,000 ms is
        // less than 21,600,000 ms, so the user is still in the window.
        val configHours = MainConfigMgr.getMainConfigInfo()?.getOutboundUnloginNewUserModalConfig()?.getConfig()?.getUnLoginFatigueTime() ?: 24
        val fatigueHours = if (configHours < 0) 0 else configHours
        // A stored time of 0 means the dialog was never shown, so the user is not in the window.
        return lastShowTime > 0 && System.currentTimeMillis() - lastShowTime < fatigueHours * 60 * 60 * 1000L
    }

    /**
     * 记录出境投放新客登录弹窗最近一次展示时间，用于疲劳度判断
     */
    private fun saveLoginDialogShowTime() {
        // Inside this block, apply() is Editor.apply, which writes asynchronously.
        getContext()?.getSharedPreferences(OUTBOUND_PREFS_NAME, Context.MODE_PRIVATE)?.edit()?.apply {
            putLong(OUTBOUND_LOGIN_DIALOG_LAST_SHOW_TIME_KEY, System.currentTimeMillis())
            apply()
        }
    }

    /**
     * Register broadcast receiver to listen for login state changes
     */
    private fun registerLoginReceiver() {
        // The guard prevents a double registration of the same receiver.
        if (receiverRegistered) return
        context?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                loginReceiver, IntentFilter(LOGIN_ACTION)
            )
            receiverRegistered = true
        }
    }

    /**
     * Unregister broadcast receiver
     */
    private fun unregisterLoginReceiver() {
        if (!receiverRegistered) return
        context?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(loginReceiver)
            receiverRegistered = false
        }
    }

    companion object {
        private const val OUTBOUND_TAG = "OutboundAdModule"
        private const val OUTBOUND_PREFS_NAME = "outbound_ad_prefs"
        private const val OUTBOUND_LOGIN_DIALOG_LAST_SHOW_TIME_KEY = "outbound_ad_login_dialog_last_show_time"
        private const val LOGIN_ACTION = "com.cytavel.login.action"
        /**
         * The scene id passed to getAdCrowdScene, both in the first check and in the login
         * refresh.
         */
        private const val AD_CROWD_SCENE_OUTBOUND = "240b86493ac04e11b473046e3cea5190"
    }

}

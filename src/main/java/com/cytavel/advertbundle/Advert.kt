/*
 * Sets up the HBMobileAds advertising SDK and reward ads for the host app, and provides
 * login-gated web opening. init stores the Application and AdvertInterface, then builds one
 * HBAdsConfig. It wires location, click, mini-program routing, UBT reporting and login handlers
 * into that config, then passes it to HBMobileAds.initialize. Other methods read the stored
 * Application and AdvertInterface, so init must run first. Web pages open through
 * openWebOptionalLogin, which uses actAfterLogin to wait for an IAccountService login.
 */
package com.cytavel.advertbundle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.work.Configuration
import androidx.work.WorkManager

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.AdsInfo
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.HBAdLocationImpl
import com.cytavel.ads.config.HBAdUbtReportImpl
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.config.IAdRouterHandler
import com.cytavel.ads.config.IOnAdsHandler
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.ext.logd
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.AdUtil
import com.cytavel.advertbundle.utils.AppQuitCallbackHelper
import com.cytavel.advertbundle.utils.AppQuitListener
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.configs.RewardOptions
import com.cytavel.router.HelloRouter
import com.mpaas.aar.demo.api.R

object Advert {

    /**
     * Set only by init; getLastTabType and getApplication throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var application: Application
    /**
     * Null until init runs, so notifyContext does nothing and hasLogin2 throws before then.
     */
    private var advertInterface: AdvertInterface? = null

    @JvmStatic
    fun unregister(application: Application) {
        logd("Advert unRegister")
        // Tears down the ads SDK; init also wires this to the app-quit listener.
        HBMobileAds.ondestroy()
    }

    @JvmStatic
    fun init(
            application: Application,
            envTag: String,
            advertInterface: AdvertInterface
    ) {
        var startTime = System.currentTimeMillis()
        Advert.application = application
        Advert.advertInterface = advertInterface
        if (advertInterface == null) {
            throw IllegalStateException("You Should Init with A Valid AdvertInterface !")
        }

        // When AppQuitCallbackHelper reports the app quitting, the ads SDK is torn down through
        // unregister.
        AppQuitCallbackHelper(application, advertInterface.getHomeActivityClass(), object : AppQuitListener {
            override fun onAppQuit() {
                unregister(application)
            }
        })
        /**
         * Initialize WorkManager
         */
        WorkManager.initialize(application, Configuration.Builder().build())
        // The config starts from the platform biz type loaded by FetchManager, and every handler
        // below must be attached before HBMobileAds.initialize receives it.
        val hbAdsConfig =
                HBAdsConfig(
                        FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
                )

        // Release mode only for the exact, case-sensitive tag "pro": "pro" gives true, while "PRO"
        // or "test" give false.
        hbAdsConfig.isRelease = "pro" == envTag
        // Only AdvertInterfaceWrapper subclasses can supply AdsInfo; a plain AdvertInterface
        // leaves the config's adsInfo untouched.
        if (advertInterface is AdvertInterfaceWrapper) {
            hbAdsConfig.adsInfo = advertInterface.getAdsInfo()
        }
        //初始化定位服务实现
        hbAdsConfig.setLocationImpl(object : HBAdLocationImpl {


            // Each getter reads LocationManager at call time, so the SDK sees the current
            // location.
            override fun getAdCode(): String? = LocationManager.getInstance().adCode2

            override fun getCityCode(): String? = LocationManager.getInstance().cityCode4

            override fun getLat(): Double = LocationManager.getInstance().latLng.latitude

            override fun getLng(): Double = LocationManager.getInstance().latLng.longitude
        })
        //初始化跳转实现
        hbAdsConfig.setOnClickListener(object : HBAdClickListener {
            override fun onClick(context: Context, url: String) {
                val starter = WebStarter.from(context).setUrl(url)
                // An Application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                if (context is Application) {
                    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                openWeb(context, starter)
            }


        })
        hbAdsConfig.setAdRouterHandler(object : IAdRouterHandler {
            override fun openMiniProgram(
                    context: Context,
                    userName: String,
                    path: String,
                    miniProgramType: Int
            ) {
                // Runs the interface's default handling first, then forwards to IWXService; the
                // launch is skipped when no IWXService is registered.
                super.openMiniProgram(context, userName, path, miniProgramType)
                HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                        context,
                        userName,
                        path,
                        miniProgramType
                )
            }
        })

        //初始化UBT实现
        hbAdsConfig.setAdUbtReportImpl(object : HBAdUbtReportImpl {
            // Each UBT callback passes its arguments unchanged to the matching AdUbtUtils method.
            override fun addAdViewClickEvent(
                    pageId: String,
                    buttonName: String,
                    businessInfo: java.util.HashMap<String, String>?
            ) {
                AdUbtUtils.clickMarket(pageId, buttonName, businessInfo)
            }

            override fun addAdViewModelCustomEvent(
                    pointId: String,
                    categoryId: String,
                    businessInfo: java.util.HashMap<String, String>?
            ) {
                AdUbtUtils.trackPointWithCategory(pointId, categoryId, businessInfo)
            }

            override fun addAdViewExceptionEvent(businessInfo: java.util.HashMap<String, String>) {
                AdUbtUtils.reportException(businessInfo)
            }

            override fun addAdViewModelExposeEvent(
                    pageId: String,
                    modelId: String,
                    businessInfo: java.util.HashMap<String, String>?
            ) {
                AdUbtUtils.exposeMarket(pageId, modelId, businessInfo)
            }
        })
        hbAdsConfig.bindLoginHandler(object : IOnAdsHandler {
            override fun hasLogin(): Boolean {
                // Login state comes from the host's AdvertInterface, while gotoLogin below goes
                // through IAccountService.
                return hasLogin2()
            }

            override fun gotoLogin(callback: IOnLoginCallback) {
                // Maps actAfterLogin's outcomes onto the SDK callback; an already logged-in user
                // gets onLoginSuccess at once.
                actAfterLogin(application, {
                    //登录成功操作
                    callback.onLoginSuccess()
                }, {
                    //登录失败操作
                    callback.onLoginFailed()
                })

            }
        })

        HBMobileAds.initialize(application, application.getString(R.string.app_name), hbAdsConfig)


        val rewardOptions = RewardOptions.Builder().build()
        RewardAd.initialize(application, rewardOptions)

        logd("HBMobileAds初始化耗时:${System.currentTimeMillis() - startTime}ms")

    }

    @JvmStatic
    fun notifyContext(context: Context) {
        advertInterface?.notifyContext(context)
    }

    @JvmStatic
    fun openWeb(context: Context, webStarter: WebStarter) {
        // Always requires login; call openWebOptionalLogin with false to skip it.
        openWebOptionalLogin(context, true, webStarter)
    }

    @JvmStatic
    fun actAfterLogin(
            context: Context,
            onSuccess: () -> Unit,
            onLoginFailed: () -> Unit = {}
    ) {
        // Runs onSuccess immediately when logged in and otherwise waits for a login result; if no
        // IAccountService is registered, neither callback runs.
        HelloRouter.getService(IAccountService::class.java)?.let {
            if (it.isLogin) {
                onSuccess.invoke()
            } else {
                // The observer is registered before startLogin and removes itself on its first
                // event, so it fires once; cancel, failure and logout all count as failure.
                it.registerObserver(object : IAccountService.Observer {
                    override fun onLoginSuccess() {
                        it.unregisterObserver(this)
                        onSuccess.invoke()
                    }

                    override fun onLoginCancel() {
                        it.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLoginFailure() {
                        it.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLogout() {
                        it.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }
                })
                it.startLogin(context)
            }
        }
    }

    @JvmStatic
    fun openWebOptionalLogin(
            context: Context,
            needLoginBefore: Boolean = true,
            webStarter: WebStarter
    ) {
        // With login required, a failed or cancelled login leaves the page unopened, because no
        // failure action is passed.
        if (needLoginBefore) {
            actAfterLogin(context, {
                webStarter.start()
            })
        } else {
            webStarter.start()
        }
    }

    @JvmStatic
    fun initAdUtils(application: Application) {
        AdUtil.clearAdvert(application)
    }

    @JvmStatic
    fun hasLogin2(): Boolean {
        // Throws NullPointerException if called before init, because advertInterface is still
        // null.
        return advertInterface!!.isLoggedIn()
    }

    @JvmStatic
    fun getLastTabType(): Int {
        // Reads last_tab_type from the sp_tab_config preferences, giving 1 when no value has been
        // stored.
        return SPHandle.getInstance(application, "sp_tab_config")
                .getInt("last_tab_type", 1)
    }

    fun getApplication():Application {
        return application
    }


    /**
     * Contract that the host app implements and passes to init.
     */
    interface AdvertInterface {

        fun notifyContext(context: Context)
        fun isLoggedIn(): Boolean
        fun getHomeActivityClass(): Class<out Activity>
    }

    abstract class AdvertInterfaceWrapper : AdvertInterface {
        /**
         * Defaults to null; init copies the returned value into the config, but only for
         * subclasses of this wrapper.
         */
        open fun getAdsInfo(): AdsInfo? = null
    }
}

/*
 * High-priority startup task, marked needWait, that depends on NetTask and sets up and starts the
 * advert SDK. It gives the SDK a wrapper that supplies the system code, login state, login
 * navigation and the home activity. It also adds a privacy checker that follows the same consent
 * rule. Splash and device-parameter preloading run only with consent. After that, a home page
 * interceptor is added and the SDK is started.
 */
package com.cytavel.atlas.application.task

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.ads.config.AdsInfo
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.widget.splash.hotsplash.core.HBSplashLoader
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.Interceptor.AdvHomePageInterceptor
import com.cytavel.advertbundle.splash.AdvertPage
import com.cytavel.advertbundle.splash.SplashRealTimeAbTest
import com.cytavel.advertbundle.utils.AdvPageUri
import com.cytavel.atlas.application.App
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.atlas.utils.UserConfigUtils
import com.cytavel.bundlelibrary.config.BLGlobalConfig
import com.cytavel.router.HelloRouter
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.inter.ITaskPriority
import com.cytavel.startup.v2.task.inter.Priority
import java.util.ArrayList

class AdvertTask(private val envTag: String) : Task(), ITaskPriority {

    override fun dependsOn(): List<Class<out Task>> {
        return ArrayList<Class<out Task>>().apply {
            add(NetTask::class.java)
        }
    }

    override fun getPriority(): Priority {
        return Priority.High
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        AdvertPage.setPageId("YOUR_AD_PAGE_ID")
        Advert.init(mContext,
            envTag,
            object : Advert.AdvertInterfaceWrapper() {

                override fun getAdsInfo(): AdsInfo {
                    return AdsInfo().apply {
                        // Manifest meta-data wins; the BLGlobalConfig constant is used only when
                        // that returns null.
                        setSystemCode(MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY") ?: BLGlobalConfig.SYSTEM_CODE)
                    }
                }

                override fun isDebug() = false

                override fun toLogin(context: Context) {
                    HelloRouter.navigate(context, "/user/login")
                }


                override fun getHomeActivityClass(): Class<out Activity> {
                    return PortalActivity::class.java
                }

                override fun isLogin(): Boolean {
                    return App.component().isLogin()
                }
            })

        Advert.setPrivacyPolicyChecker(object : IPrivacyPolicyChecker {
            override fun isAgreePrivacyPolicy(context: Context): Boolean {
                return isAgreePrivacy()
            }
        })

        // Without consent, no preloading runs now; the SDK is still initialized and started below.
        if (isAgreePrivacy()) {
            // Splash preloading additionally needs the real-time A/B switch to be enabled.
            if (SplashRealTimeAbTest.isEnabled(mContext)) {
                initSplashAds()
            }
            DeviceUtils.preloadParameters(mContext)
        }

        AdvPageUri.addInterceptor(AdvHomePageInterceptor("com.cytavel.atlas.business.portal.PortalActivity", 0))
        Advert.start()
    }

    private fun initSplashAds() {
        // Any exception from the cold-boot preload is ignored, so the rest of run still proceeds.
        try {
            HBSplashLoader.preloadSplashWitColdBoot(AdvertPage.getSplashPage())
        } catch (e: Exception) {
        }
    }

    private fun isAgreePrivacy(): Boolean {
        // True when consent is not required, or when it is required and already agreed; the SDK's
        // privacy checker calls this too, so both follow one rule.
        return !UserConfigUtils.isConsentRequired(mContext) || PrivacyUtils.isPrivacyAgreed(mContext)
    }
}

/*
 * Routes SDK setup and loader creation for the third-party ad layer. initSDK checks plID, asks
 * SDKModuleConfig for the module registered under it and passes it the appId;
 * notifySupportPersonalized forwards the flag to every module the router returns. The create
 * methods build one loader per ad format from the Activity and plID without consulting any module.
 */
package com.cytavel.ads.library_ads_thirdcore

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoader
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoader
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_thirdcore.adv.HLAdvNativeAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.banner.HLBannerAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.feed.HLFeedAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.insert.HLInsertAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.splash.HLSplashAdLoaderImpl

internal object HBThirdAdsCoreBridge {

    fun initSDK(context: Context, plID: String, appId: String, callback: IInitCallback) {
        // A blank plID, whitespace only included, fails with code -1001 before any router lookup.
        if (plID.isBlank()) {
            callback.onError(-1001, "初始化失败! plId 不能为空 ")
            return
        }

        val iModule = SDKModuleConfig.getIModule(plID)
        // A missing module also reports -1001, with plID and appId in the message.
        if (iModule == null) {
            callback.onError(-1001, "初始化失败! plId: ${plID} appId: ${appId}")
            return
        }

        // Only appId is set, so param in HBSDKParams stays null.
        iModule.doInit(context, callback, HBSDKParams(appId))
    }

    fun notifySupportPersonalized(support: Boolean) {
        val iModules = SDKModuleConfig.getIModules()
        // A null list from a failed lookup and an empty list both notify no module.
        if (iModules.isNullOrEmpty()) {
            return
        }

        for (module in iModules) {
            module.doNotifySupportPersonalized(support)
        }
    }

    //create adv loader
    fun createAdvNativeAdLoader(activity: Activity, plID: String): IAdvAdLoader {
        // Each call builds a new loader; nothing is cached here.
        return HLAdvNativeAdLoaderImpl(activity, plID)
    }

    //create banner loader
    fun createBannerLoader(activity: Activity, plID: String): IBannerAdLoader {
        return HLBannerAdLoaderImpl(activity, plID)
    }

    //create feed loader
    fun createFeedLoader(activity: Activity, plID: String): IFeedAdLoader {
        return HLFeedAdLoaderImpl(activity, plID)
    }

    //create insert loader
    fun createInsertAdLoader(activity: Activity, plID: String): IInsertAdLoader {
        return HLInsertAdLoaderImpl(activity, plID)
    }

    //create splash loader
    fun createSplashAdLoader(activity: Activity, plID: String): ISplashAdLoader {
        return HLSplashAdLoaderImpl(activity, plID)
    }
}

/*
 * Defines what each ad SDK module must supply: an init step that takes a context, a callback and
 * HBSDKParams, a switch for personalized ads, and one factory per ad format that builds a request
 * adapter bound to an Activity. SDKModuleConfig finds implementations through the router, by key
 * or all at once.
 */
package com.cytavel.ads.library_ads_base.interfaces

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter

interface ISDKModule {

    fun createAdvAdRequester(
        activity: Activity
    ): IAdvAdRequestAdapter

    fun createBannerAdRequester(
        activity: Activity
    ): IBannerAdRequestAdapter

    fun createFeedAdRequester(
        activity: Activity
    ): IFeedAdRequestAdapter

    fun createInsertAdRequester(
        activity: Activity
    ): IInsertAdRequestAdapter

    fun createSplashAdRequester(
        activity: Activity
    ): ISplashAdRequestAdapter

    /**
     * HBThirdAdsCoreBridge.initSDK calls this only after the plID check and router lookup pass,
     * with param left null.
     */
    fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams)

    /**
     * notifySupportPersonalized calls this on every module the router returns.
     */
    fun doNotifySupportPersonalized(support: Boolean)

}

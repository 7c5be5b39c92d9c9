/*
 * Supplies the advert bundle with host-app hooks: the login route, login state from the app
 * component's token, the portal as home activity, and ads info carrying a fixed system code.
 */
package com.cytavel.atlas.utils

import android.app.Activity
import android.content.Context
import com.cytavel.ads.config.AdsInfo
import com.cytavel.advertbundle.Advert
import com.cytavel.atlas.application.App
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.router.HelloRouter

class AdvertInterfaceWrapperImpl : Advert.AdvertInterfaceWrapper() {

    override fun notifyContext(context: Context) {
        HelloRouter.navigate(context, "/user/login")
    }

    override fun isLoggedIn() = App.component().hasLoginToken()

    override fun getHomeActivityClass(): Class<out Activity> = PortalActivity::class.java

    override fun getAdsInfo(): AdsInfo = AdsInfo().also { it.systemCode = "sfc2" }
}

/*
 * Opens pages by building a deep-link URL and passing it, with the caller's context, to
 * HitchWebStarter.startUrl. The home page URL is fixed. The driver-list and journey-detail URLs
 * append the order id to a page parameter that is already percent-encoded. openOrderDetail builds
 * the same URL as openJourneyDetail. openUrl forwards any non-empty URL unchanged.
 */
package com.cytavel.express.business.config

import android.content.Context
import com.cytavel.hitchplatform.web.HitchWebStarter

object ExpressConstantConfig {

    /**
     * 打开首页
     */
    fun openHomePage(context: Context) {
        // 小程序首页
        val homepageUrl =
            "exampleapp://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=pages/Index/Index"

        HitchWebStarter.startUrl(context, homepageUrl)
    }

    /**
     * 小程序的司机列表
     */
    fun openDriverList(
        context: Context,
        orderId: String
    ) {
        // 小程序司机列表
        val driverListUrl =
            "exampleapp://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird%2Fpages%2FdriverList%2FdriverList%3ForderGuid%3D${orderId}"
        HitchWebStarter.startUrl(context, driverListUrl)
    }

    /**
     * 小程序的订单详情/行程详情
     */
    fun openJourneyDetail(
        context: Context,
        orderId: String
    ) {
        // 小程序订单详情界面
        val orderDetailUrl =
            "exampleapp://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird%2Fpages%2FjourneyDetail%2FjourneyDetail%3ForderGuid%3D${orderId}"
        HitchWebStarter.startUrl(context, orderDetailUrl)
    }

    fun openOrderDetail(
        context: Context,
        orderId: String
    ) {
        val orderDetailUrl =
            "exampleapp://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird%2Fpages%2FjourneyDetail%2FjourneyDetail%3ForderGuid%3D${orderId}"
        HitchWebStarter.startUrl(context, orderDetailUrl)
    }

    fun openUrl(
        context: Context,
        url: String
    ) {
        // An empty url opens nothing; a non-empty one is passed on without any further check.
        if (url.isNotEmpty()) {
            HitchWebStarter.startUrl(context, url)
        }
    }
}

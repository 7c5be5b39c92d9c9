package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * 广告上报接口
 */
interface IReporter {

    /**
     * 上报点击
     *
     * @param context
     * @param link 点击跳转链接
     * @param data 业务参数
     */
    fun reportClicked(context: Context, link: String?, data: Any?)

    /**
     * 上报点击
     *
     * @param context
     * @param data 业务参数
     * @param extend 业务拓展
     */
    fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams)

    /**
     * 上报曝光
     *
     * @param context
     * @param realTime 是否是实时上报
     * @param data 业务参数
     */
    fun reportImpression(context: Context, realTime: Boolean, data: Any?)

    /**
     * 上报曝光
     *
     * @param data 业务参数
     * @param extend 业务拓展
     */
    fun reportExposeWithBusInfo(data: HBAdCreativeBean?, extend: ExtendParams)

    /**
     * 广告打开网址
     *
     * @param context
     * @param url 网址
     */
    fun openUrl(context: Context, url: String?) {}
}

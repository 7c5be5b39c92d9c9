package com.cytavel.allpay.init

import retrofit2.Retrofit

/**
 * Settings supplied by the host app. HelloAllPayNetClient requires retrofit and throws if it is
 * null. A null locationInfo leaves FreezeModel's city and area codes null.
 */
class AllPayConfig {
    /**
     * 应用 id
     */
    var appId = ""
    /**
     * 应用 key
     */
    var appSecret = ""
    /**
     * 商户 id
     */
    var merchantId = ""
    /**
     * 商户 key
     */
    var merchantKey = ""

    /**
     * 支付SDK认证信息提供
     */
    var authInfo: IAllPayAuthInfo? = null

    /**
     * 支付SDK城市区域信息提供
     */
    var locationInfo: IAllPayLocationInfo? = null

    /**
     * 支付SDK网络提供
     */
    var retrofit: Retrofit? = null

    /**
     * 支付SDK余额信息提供
     */
    var balanceInfo: IAllPayBaIanceInfo? = null

    /**
     * 支付SDK 打开第三方支付配置
     */
    var schemePayConfig: SchemePayConfig? = null

    /**
     * 支付SDk Toast提供
     */
    var toastMsgListener: IToastMsgListener? = null

    /**
     * 支付SDK 渠道图标提供
     */
    var loadIconListener: ILoadIconListener? = null

    /**
     * SDK跨工程跳转提供
     */
    var crossViewHolder: ICrossViewHolder? = null

    /**
     * SDK 路由
     */
    var routeCallback: IRouteCallback? = null

    /**
     * notify url
     */
    var notifyUrl = ""

    /**
     * app return url
     */
    var returnUrl = ""

    /**
     * 支付插件开关
     */
    var paySwitchConfig: PaySwitchConfig? = null

    /**
     * whether the SDK is enabled
     */
    var enabled = true


}

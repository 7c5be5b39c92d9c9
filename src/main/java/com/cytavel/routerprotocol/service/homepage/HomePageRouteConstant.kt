/*
 * Holds route path strings for platform and homepage pages. @JvmField lets Java code read each one
 * as a static field instead of through a getter.
 */
package com.cytavel.routerprotocol.service.homepage

object HomePageRouteConstant {
    /**
     * 通用网络错误页面
     */
    @JvmField
    val netErrorRoute:String = "/platform/net/error"

    /**
     * 订单进度页面
     */
    @JvmField
    val orderProgressRoute:String = "/platform/order/progress"

    /**
     * 第三方授权页面
     */
    @JvmField
    val thirdAuthRoute:String = "/platform/third_auth"

    /**
     * 跳转扫一扫页面
     */
    @JvmField
    val scanRoute:String = "/platform/scan"

    /**
     * 进入游客模式
     */
    @JvmField
    val visitorModeRoute:String = "/homepage/mode/visitor"

    /**
     * The type is inferred as String, so Java sees the same kind of static field as the others.
     */
    @JvmField
    val translationModeRoute = "/homepage/mode/translation"
}

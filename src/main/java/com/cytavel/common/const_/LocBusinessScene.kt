/*
 * Holds string keys for the business scenes that request location, one constant per page or
 * module, across the hitch, C-side, waybill and bus-pooling pages.
 */
package com.cytavel.common.const_

/**
 * These are const vals, so call sites inline their values, and any module that uses a changed
 * constant has to be rebuilt.
 */
object LocBusinessScene {
    /**
     * 加拼主页
     */
    const val hitchMain = "hitch_main"
    /**
     * 乘客端，司机主页定位模块-司机发布页
     */
    const val hitchDriverPublish = "hitch_driver_publish"
    /**
     * 乘客端，司机主页定位模块-发现行程
     */
    const val hitchDiscovery = "hitch_discovery"

    // C端
    /**
     * C端-乘客首页
     */
    const val hitchPlatformDiscovery = "hitch_platform_discovery"
    /**
     * C端，行程首页司机端
     */

    const val hitchPlatformDriver = "hitch_platform_driver"

    /**
     * 乘客端，司机主页定位模块-发现行程
     */
    const val hitchPlatformDriverNew = "hitch_platform_driver_new"

    /**
     * 乘客端，司机主页定位模块-行程成功页
     */
    const val hitchDriverSuccess = "hitch_driver_success"

    /**
     * 乘客端，司机主页定位模块—拼单
     */
    const val hitchLocReport = "hitch_loc_report"

    /**
     * 乘客端，司机主页选择城市
     */
    const val hitchSelCity = "hitch_sel_city"

    /**
     * C端乘客一级页
     */
    const val hitchPax = "hitch_pax"

    /**
     * 运单场景
     */
    const val expressSheet = "express_sheet"

    // 拼公交
    /**
     * 拼公交首页地址
     */
    const val hitchBusMain = "hitch_bus_main"
}

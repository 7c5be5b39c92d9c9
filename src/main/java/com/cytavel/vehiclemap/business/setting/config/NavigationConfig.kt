/*
 * Maps navigation provider categories to integer type codes and turns raw integer setting values
 * into boolean checks. getCategoryType converts an INaviCategory into a code. Each isXxx predicate
 * compares a raw Int against one fixed value.
 */
package com.cytavel.vehiclemap.business.setting.config

import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.HelloNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory

/**
 * 路线规划
 */
object NavigationConfig {
    const val HELLO_NAVI = 1
    const val GD_NAVI = 2
    const val BAIDU_NAVI = 3
    const val QQ_NAVI = 4

    /**
     * Null or any unmatched category falls back to HELLO_NAVI, so the result is always 1 to 4; for
     * example, a QQNaviCategory gives 4.
     */
    fun getCategoryType(category: INaviCategory?): Int {
        return when (category) {
            is HelloNaviCategory -> HELLO_NAVI
            is GDNaviCategory -> GD_NAVI
            is BaiduNaviCategory -> BAIDU_NAVI
            is QQNaviCategory -> QQ_NAVI
            else -> HELLO_NAVI
        }
    }

    /**
     * getCategoryType never yields 0, so this only matches codes that come from other sources.
     */
    fun isTypeNone(type: Int) = type == 0
    fun isTypeHello(type: Int) = type == 1
    fun isTypeGd(type: Int) = type == 2

    /**
     * 播报
     */
    const val MODE_NONE = 0
    /**
     * Has the same value, 0, that isStyleDefault checks for.
     */
    const val STYLE_DEFAULT = 0

    /**
     * 试听
     */
    fun isModeOff(mode: Int) = mode == 0

    fun isModeOn(mode: Int) = mode == 1

    fun isModeAuto(mode: Int) = mode == 2

    /**
     * 样式
     */
    fun isStyleDefault(style: Int) = style == 0
    fun isStyleDay(style: Int) = style == 1
    const val STYLE_DAY = 1
    const val STYLE_NIGHT = 2

    /**
     * 自动跟随
     */
    const val TRACKING_OFF = 0
    /**
     * These 0–2 codes are a separate scheme from the heading checks below, where 1 means north-up
     * rather than on.
     */
    const val TRACKING_ON = 1
    const val TRACKING_AUTO = 2

    /**
     * 导航播报
     */
    const val BROADCAST_OFF = 0
    const val BROADCAST_ON = 1

    /**
     * 播报模式: 0 详细, 1 简洁, 2 静音
     */
    fun isBroadcastDetail(mode: Int) = mode == 0
    fun isBroadcastConcise(mode: Int) = mode == 1
    fun isBroadcastMute(mode: Int) = mode == 2

    /**
     * 车头朝向: 0 跟随车头, 1 一路向北
     */
    fun isTrackingFollowCarHead(mode: Int) = mode == 0
    fun isTrackingNorthUp(mode: Int) = mode == 1

    /**
     * 日夜模式: 0 自动, 1 白天, 2 黑夜
     */
    fun isMapViewModeAuto(mode: Int) = mode == 0
    /**
     * Auto is 0 here, while the style checks use 0 for default.
     */
    fun isMapViewModeDay(mode: Int) = mode == 1
    fun isMapViewModeNight(mode: Int) = mode == 2

}

/*
 * Holds the key and the visible Chinese label for each of the four home tabs, kept as paired
 * compile-time constants.
 */
package com.cytavel.hitch.config

/**
 * hitchexample首页Tab配置
 */
object HitchHomePageTabConfig {
    const val HOME_TAB_KEY = "HitchHome"
    const val HOME_TAB_LABEL = "约车"
    const val DRIVER_TAB_KEY = "HitchDriver"
    const val DRIVER_TAB_LABEL = "车主"
    const val MSG_TAB_KEY = "HitchMsg"
    const val MSG_TAB_LABEL = "消息"
    const val ME_TAB_KEY = "HitchMe"
    const val ME_TAB_LABEL = "我的"
}

/*
 * Fixed string values for the message-settings feature: two name-and-key pairs, an application
 * name, two message-type labels, and two web addresses.
 */
package com.cytavel.userbundle.business.setting.messagesetting.constant

/**
 * 消息通知设置
 */

object MessageSettingConstant {

    /**
     * Pairs with capsuleSettingsKey below; capsuleSettingsListSpName and capsuleSettingsListKey
     * form the matching pair for the list form.
     */
    const val capsuleSettingsSpName = "UserCapsuleMessageSettingsSP"

    const val capsuleSettingsKey = "UserCapsuleMessageSettings"

    const val capsuleSettingsListSpName = "UserCapsuleMessageSettingsListSP"

    const val capsuleSettingsListKey = "UserCapsuleMessageSettingsList"

    /**
     * application的名字
     */
    const val appName = "demoapp"

    /**
     * 推送
     */
    const val pushType = "PUSH"

    /**
     * 顶部toast提示
     */
    const val toastType = "TOAST"

    /**
     * 设置链接
     */
    const val settingsActivityUrl = "https://m.demoapp.example/mf/spa/u_haiawt/latest/MA2305174206052127359894078.html?activityCode=MA2305174206052127359894078"
    /**
     * 通知设置页面头部图片链接
     */
    const val topImageUrl = "https://resource.cdn.example/homepage_msgsetting_topimg@3x.png"
}

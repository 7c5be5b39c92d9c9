/*
 * Reads five quick-login switches from the "Platform" module config and hands each to
 * UserQuickLoginManager, then turns the overall quick-login switch on. Every read passes true as
 * its default and also falls back to true on null, so a channel stays on unless the config
 * explicitly says false.
 */
package com.cytavel.atlas.business.dynamicconfig

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager

fun applyQuickLoginConfig(context: Context) {
    // The application context is passed on so UserQuickLoginManager is never handed the caller's
    // own context, which may be an Activity.
    val applicationContext = context.applicationContext

    val isChinaMobileQuickLoginEnable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_mobile", true) ?: true
    val isChinaUniomQuickLoginEnable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_unicom", true) ?: true
    val isChinaTelecomQuickLoginEnable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_telecom", true) ?: true
    // The names do not match the keys: "_china_mobile_sdk" feeds the SDK setter, and
    // "user_quick_login_mob" feeds the Mob setter.
    val isMobQuickLoginEnable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_mobile_sdk", true) ?: true
    val isHibamMobQuickLoginEnable = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_mob", true) ?: true
    //移动
    UserQuickLoginManager.setChinaMobileQuickLoginEnable(applicationContext, isChinaMobileQuickLoginEnable)
    //联通
    UserQuickLoginManager.setChinaUnicomQuickLoginEnable(applicationContext, isChinaUniomQuickLoginEnable)
    //电信
    UserQuickLoginManager.setChinaTelecomQuickLoginEnable(applicationContext, isChinaTelecomQuickLoginEnable)
    //china mobile
    UserQuickLoginManager.setChinaMobileSdkQuickLoginEnable(applicationContext, isMobQuickLoginEnable)
    //mob
    UserQuickLoginManager.setMobQuickLoginEnable(applicationContext, isHibamMobQuickLoginEnable)
    // This is set true whatever the five values are, so turning off every channel still leaves
    // quick login flagged as enabled.
    UserQuickLoginManager.setQuickLoginEnable(applicationContext, true)
}

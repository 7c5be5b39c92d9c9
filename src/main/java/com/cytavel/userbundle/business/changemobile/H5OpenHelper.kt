package com.cytavel.userbundle.business.changemobile

import android.app.Activity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.business.setting.utils.SettingUtils

/**
 * Opens the user H5 pages that stand in for native account pages: the change-mobile page (the grey
 * group's path) and the account problems page of the account recovery.
 */
object H5OpenHelper {

    private const val USER_H5 = "https://m.app.example/AppUserH5"

    fun openChangeMobilePage(activity: Activity, source: String) {
        WebStarter.with(activity).url(SettingUtils.buildUrl(USER_H5, "/latest/index.html#/change-mobile?source=$source")).start()
    }

    fun openProblemPage(activity: Activity) {
        WebStarter.with(activity).url(SettingUtils.buildUrl(USER_H5, "/latest/index.html#/account-problem")).start()
    }
}

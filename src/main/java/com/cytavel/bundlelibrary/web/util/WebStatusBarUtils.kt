package com.cytavel.bundlelibrary.web.util

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * Gives a web screen the status bar that its starter asked for (WebStarter's statusBarColor and
 * statusBarDarkFont extras); a colour of 0 leaves the bar as the theme draws it.
 */
object WebStatusBarUtils {

    @JvmStatic
    fun setupStatusBar(extras: Bundle?, activity: Activity) {
        val color = extras?.getInt(WebStarter.KEY_STATUS_BAR_COLOR, 0) ?: 0
        if (color != 0) {
            activity.window.statusBarColor = color
        }
        if (extras?.getBoolean(WebStarter.KEY_STATUS_BAR_DARK_FONT, false) == true) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    @JvmStatic
    fun initStatusBar(extras: Bundle?, activity: Activity) = setupStatusBar(extras, activity)

    /** Takes the dark icons off again. */
    @JvmStatic
    fun releaseStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun resetStatusBar(activity: Activity) = releaseStatusBar(activity)
}

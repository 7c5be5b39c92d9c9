package com.cytavel.bundlelibrary.web.util

import com.blankj.utilcode.util.AppUtils

/**
 * The package the app was shipped as.
 */
object ChannelUtils {

    /** A preinstalled package is one the device's system image holds. */
    @JvmStatic
    fun isPreInstallPackage(): Boolean = AppUtils.isAppSystem()
}

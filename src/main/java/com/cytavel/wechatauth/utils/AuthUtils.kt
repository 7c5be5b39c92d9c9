/*
 * A static helper that reports whether an app with the given package name is installed, by
 * delegating to SystemUtils.
 */
package com.cytavel.wechatauth.utils

import android.content.Context
import com.cytavel.publicbundle.utils.SystemUtils

/**
 * des:授权服务
 */
object AuthUtils {
    @kotlin.jvm.JvmStatic
    fun isPackageInstalled(context: Context,packageName:String):Boolean{
        return SystemUtils.isAppInstalled(context,packageName)
    }
}

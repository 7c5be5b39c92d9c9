package com.cytavel.userbundle.business.login.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.listener.ILoginCallback

/**
 * What the login pages share across one login: the caller's LoginParams, the page shown now and
 * the one before it (sent with the page events as "lastPage"), and the apps a login can hand over
 * to (Alipay, and the host app that an external login opens).
 */
object UserPlatformUtils {

    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
    private const val HELLO_APP_PACKAGE = "com.cytavel.hellobikeatlas"

    /** Whether the host app is installed, and its version code when it is. */
    class HelloAppInfo(val installed: Boolean, val versionCode: Long?)

    private var loginParams: LoginParams? = null
    private var currentPage: String = ""
    private var lastPage: String = ""

    /** The login page that hears an external auth's answer; cleared when that page goes. */
    var callback: ILoginCallback? = null

    @JvmStatic
    fun getLoginParams(): LoginParams? = loginParams

    @JvmStatic
    fun setLoginParams(params: LoginParams?) {
        loginParams = params
    }

    /** Showing the page that is already current again keeps the last page as it was. */
    @JvmStatic
    fun onPageShow(page: String) {
        if (page == currentPage) return
        lastPage = currentPage
        currentPage = page
    }

    @JvmStatic
    fun onPageHide(page: String) {
        if (page == currentPage) {
            currentPage = lastPage
        }
    }

    @JvmStatic
    fun getLastPage(): String = lastPage

    @JvmStatic
    fun isAliPayInstalled(context: Context): Boolean = getVersionCode(context, ALIPAY_PACKAGE) != null

    @JvmStatic
    fun getHelloAppInfo(context: Context): HelloAppInfo {
        val versionCode = getVersionCode(context, HELLO_APP_PACKAGE)
        return HelloAppInfo(versionCode != null, versionCode)
    }

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    private fun getVersionCode(context: Context, packageName: String): Long? = try {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

package com.cytavel.userbundle.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.widget.Toast
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The account layer's small helpers: phone numbers as shown, the login pages' error and register
 * events, the login flow's page marks, the Wi-Fi name sent with a login, and the H5 addresses of
 * the account pages.
 */
object UserUtils {

    private const val SEX_FEMALE = 2

    /** The page's address with the app's version, which the account H5 pages read. */
    @JvmStatic
    fun buildWebUrl(context: Context, url: String): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter("appVersion", AppUtils.getVersionName(context))
            .build().toString()

    /** The H5 page that takes the account's deletion; checkResult is the identity check's answer. */
    @JvmStatic
    fun getDeleteAccountUrl(reason: String?, checkResult: Boolean): String =
        Uri.parse(buildH5Url("pr_index_cancellation.html")).buildUpon()
            .appendQueryParameter("reason", reason ?: "")
            .appendQueryParameter("checkResult", checkResult.toString())
            .build().toString()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = DeviceUtil.dp2px(context, dp)

    @JvmStatic
    fun formatDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)

    /** 13800138000 becomes "138 0013 8000"; anything that is not 11 characters stays as it is. */
    @JvmStatic
    fun formatPhone(phone: String?): String {
        if (phone == null || phone.length != 11) return phone ?: ""
        return "${phone.substring(0, 3)} ${phone.substring(3, 7)} ${phone.substring(7)}"
    }

    /** 13800138000 becomes "138****8000"; a number shorter than 11 characters stays as it is. */
    @JvmStatic
    fun maskPhone(phone: String?): String {
        if (phone == null || phone.length < 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /** The placeholder head of a user of that sex (2 is female, anything else the male one). */
    @JvmStatic
    fun getDefaultPortrait(sex: Int?): Int =
        if (sex == SEX_FEMALE) R.drawable.user_default_portrait_female else R.drawable.user_default_portrait_male

    /** The Wi-Fi the phone is on, without its quotes; "" before privacy is agreed or off Wi-Fi. */
    @JvmStatic
    fun getSsid(context: Context): String {
        if (!PrivacyMeta.isPrivacyAgreed(context)) return ""
        return try {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val ssid = wifi?.connectionInfo?.ssid ?: return ""
            if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid.removeSurrounding("\"")
        } catch (e: SecurityException) {
            ""
        }
    }

    @JvmStatic
    fun isActivityFinishing(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    /** Marks a login-flow page as shown, so the next page's events name it as the last page. */
    @JvmStatic
    fun registerPage(activity: Activity, page: String) {
        UserPlatformUtils.onPageShow(page)
    }

    @JvmStatic
    fun unregisterPage(activity: Activity, page: String) {
        UserPlatformUtils.onPageHide(page)
    }

    /** A user's first login registers the account: the event carries its guid. */
    @JvmStatic
    fun trackEvent(context: Context, guid: String, eventId: String) {
        HiUBT.getInstance().track(
            CustomUbtEvent(eventId, "platform")
                .putBusinessInfo("guid", guid)
                .putBusinessInfo("lastPage", UserPlatformUtils.getLastPage())
        )
    }

    /**
     * A failed login step: the server's (or local) code and message, the login type (0 for the
     * phone code, 1 for Alipay) and the step that failed.
     */
    @JvmStatic
    fun trackLoginError(context: Context, code: Any?, msg: String?, loginType: Int, step: String) {
        HiUBT.getInstance().track(
            CustomUbtEvent("user_login_error", "platform")
                .putBusinessInfo("code", code?.toString() ?: "")
                .putBusinessInfo("msg", msg ?: "")
                .putBusinessInfo("loginType", loginType)
                .putBusinessInfo("step", step)
        )
    }

    /** Shows the message (when there is one) and tracks the failure as trackLoginError does. */
    @JvmStatic
    fun showErrorWithCode(context: Context, code: Any?, msg: String?, loginType: Int, step: String) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        trackLoginError(context, code, msg, loginType, step)
    }
}

/*
 * Chooses and shows a login popup from parameters passed as JSON in the intent, and falls back to
 * the full-screen login page when no popup applies or building one throws. onCreate parses
 * loginParams, registers any customization result, then calls showLoginPopup. createPopup tries a
 * device-credential popup, then a popup for the cached account's login type, then quick login, and
 * the first non-null result wins. startedFullScreenLogin decides whether finish clears
 * LoginCustomizationResolver, and onDestroy clears it in every case.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.cytavel.allpay.utils.OrientationUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver
import com.cytavel.userbundle.business.login.devicelogin.core.DeviceLogin
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.loginpopup.allogin.AlLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.devicelogin.DeviceLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.quicklogin.QuickLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.weChat.WeChatLoginPopup
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.ubt.login.LoginTrackSession

class LoginPopupActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before showLoginPopup runs; createPopup also writes platformType and
     * phone into it for quick login.
     */
    lateinit var loginParams: LoginParams
    private var startedFullScreenLogin = false

    /**
     * 逻辑顺序 设备无感登录 > 手机号无感登录 > 一键登录 > 全屏登录页
     */
    fun createPopup(): LoginBasePopup? {
        // Stays null unless the quick-login checks pass, and null makes showLoginPopup fall back
        // to full-screen login.
        var popup : LoginBasePopup? = null

        // 设备无感登录
        createDevicePopup()?.let { return it }
        createAccountPopup()?.let { return it }

        // 一键登录
        val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(this)
        val authLoginAccount = SPHandle.getInstance(this, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
        // Both an SDK type and a cached phone are needed; a known SDK type with an empty cached
        // phone leaves popup null.
        if (quickLoginPlatformSdkType != null && !authLoginAccount.isNullOrEmpty()) {
            loginParams.platformType = quickLoginPlatformSdkType
            loginParams.phone = authLoginAccount
            popup = QuickLoginPopup(this, loginParams)
        }

        return popup
    }

    /**
     * 设备无感登录
     */
    fun createDevicePopup(): LoginBasePopup? {
        val deviceCheckHistory = DeviceLogin.getCheckResult()

        val credential = deviceCheckHistory?.credential
        // All four checks must hold: a stored result, a successful check, a non-null credential
        // and the device-login switch.
        if (deviceCheckHistory != null && deviceCheckHistory.hasSuccess() && credential != null && UserLoginGreyUtils.isDeviceLoginEnabled(this)) {
            val popup = DeviceLoginPopup(this, loginParams, credential)

            return popup
        }
        return null
    }

    /**
     * 手机号无感登录
     */
    fun createAccountPopup(): LoginBasePopup? {
        var popup: LoginBasePopup? = null
        // 手机号无感登录: 只有缓存过有效登录信息才出现
        LoginInfoListSave.getLastUserDetailInfo(this)?.let {
            val loginInfo = it.loginInfo
            val mineInfo = it.mineInfo
            // This return leaves createAccountPopup itself, not just the let block, so a zero
            // login type or missing phone yields null and createPopup moves on to quick login.
            if (loginInfo == null || mineInfo == null || loginInfo.loginType == 0 || TextUtils.isEmpty(mineInfo.mobilePhone)) {
                return null
            }
            // Only types 2 and 4 map to a popup; any other nonzero type returns null the same way.
            when (loginInfo.loginType ) {

                2 -> {
                    popup = AlLoginPopup(this, loginParams)
                }

                4 -> {
                    popup = WeChatLoginPopup(this, loginParams)
                }
            }
            return popup
        }

        return null
    }

    /**
     * 参数初始化，解析
     */
    fun parseLoginParams(jsonStr: String?): LoginParams {
        return try {
            // Null or blank input, a null Gson result and any parse exception all yield a default
            // LoginParams, so the result is never null.
            if (jsonStr.isNullOrBlank()) LoginParams() else Gson().fromJson<LoginParams>(
                jsonStr,
                LoginParams::class.java
            ) ?: LoginParams()
        } catch (e: Exception) {
            e.printStackTrace()
            LoginParams()
        }
    }

    fun showLoginPopup() {
        try {
            val popup = createPopup()
            if (popup == null) {
                // Must be set before finish(), which reads it.
                startedFullScreenLogin = true
                UserHiUbtManager.trackJumpToFullScreen()
                LoginPopupHelper.startLoginActivity(this, loginParams)
                finish()
            } else {
                popup.show()
            }
        } catch (e: Exception) {
            startedFullScreenLogin = true
            UserHiUbtManager.trackJumpToFullScreen()
            LoginPopupHelper.startLoginActivity(this, loginParams)
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Skipped on the fallback to full-screen login so that page can still read it. onDestroy
        // clears it again.
        if (!startedFullScreenLogin) {
            LoginCustomizationResolver.clear()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationUtils.setOrientation(this)
        super.onCreate(savedInstanceState)
        LoginTrackSession.startSession()
        setContentView(R.layout.activity_login_popup)

        val jsonStr: String? = intent.getStringExtra("loginParams")
        // isEmpty covers null and an empty string; whitespace-only input still reaches
        // parseLoginParams, which returns defaults for it.
        if (!TextUtils.isEmpty(jsonStr)) {
            UserHiUbtManager.trackLoginParams(jsonStr)
            loginParams = parseLoginParams(jsonStr)
        } else {
            loginParams = LoginParams()
        }
        // Registered before showLoginPopup, so it is in place before a popup is built or the
        // fallback page starts.
        loginParams.customizationResult?.let {
            LoginCustomizationResolver.setPopupCustomization(it)
        }
        showLoginPopup()
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginCustomizationResolver.clear()
    }
}

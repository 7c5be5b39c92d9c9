package com.cytavel.userbundle.business.login.devicelogin.core

import android.content.Context
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.TaskDispatcher
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.DeviceLoginAction
import com.cytavel.userbundle.business.login.model.entity.DeviceCredential
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient
import com.google.gson.Gson

/**
 * The device (silent) login: an account that logged in on this device before keeps a device
 * credential, and while it is kept the login page may offer to log in with it.
 */
object DeviceLogin {

    private const val SP_NAME = "sp_user_device_login"
    private const val KEY_CREDENTIAL = "user_device_login_credential"

    /** The check of this device: the credential it keeps, which succeeded when it can be sent. */
    class CheckResult(val credential: DeviceCredential?) {
        fun hasSuccess(): Boolean = !credential?.encryptString.isNullOrEmpty()
    }

    /** What the backend answered a device login; message is never null. */
    class LoginResult(val isSuccess: Boolean, val code: Int, val message: String, val loginInfo: LoginInfo?)

    @JvmStatic
    fun isSupported(context: Context): Boolean {
        return !SPHandle.getInstance(context, SP_NAME).getString(KEY_CREDENTIAL).isNullOrEmpty()
    }

    /** Null until the app has started, or while this device keeps no credential. */
    @JvmStatic
    fun getCheckResult(): CheckResult? {
        val app = TaskDispatcher.getApplication() ?: return null
        val json = SPHandle.getInstance(app, SP_NAME).getString(KEY_CREDENTIAL)
        if (json.isNullOrEmpty()) return null
        return CheckResult(Gson().fromJson(json, DeviceCredential::class.java))
    }

    /** Sends the credential; the point hears the request go out and the answer come back. */
    suspend fun login(context: Context, credential: DeviceCredential, point: DeviceLoginPointExt): LoginResult {
        point.onRequest()
        val resp = try {
            UserNetClient.createPlatformService(LoginService::class.java)
                .deviceLogin(DeviceLoginAction(credential.encryptString)).await()
        } finally {
            point.onResponse()
        }
        return LoginResult(resp.isSuccess, resp.code, resp.msg ?: "", resp.data)
    }
}

/*
 * Sends user-authorization requests through UserInfoNetClient on a coroutine scope and reports the
 * results to listener callbacks, tied to one bound Activity. bindActivity must be called first:
 * both request methods return without sending anything while no activity is set. The bound
 * activity's destroy event triggers cancelRequest. Each request captures the activity when it
 * starts and skips its callback if that activity is destroyed or finishing when the response
 * arrives.
 */
package com.cytavel.userbundle.business.auth

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener
import com.cytavel.userbundle.business.auth.listener.OnGetUserAuthCodeListener
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import com.cytavel.userbundle.business.auth.model.service.UserAuthInfoService
import kotlinx.coroutines.launch

class UserAuthInfoManager : LifecycleObserver {

    companion object {
        const val CODE_PENDING = 1001
        const val CODE_UNKNOWN = -1

        /**
         * getUserAuthInfo sends this code and CODE_AUTH_REVOKED to onAuthRequired instead of
         * onFailed.
         */
        const val CODE_AUTH_EXPIRED = 1101

        const val CODE_AUTH_REVOKED = 1102

        const val CODE_AUTH_DENIED = 1103

        const val CODE_AUTH_LIMIT = 1104

    }

    private val coroutineSupport: CoroutineSupport = CoroutineSupport()

    private var activity: Activity? = null

    fun bindActivity(activity: Activity) {
        // Throws ClassCastException when the activity is not a LifecycleOwner. The observer is
        // first removed from any previously bound activity, so only the latest activity's destroy
        // event cancels requests.
        val owner = activity as LifecycleOwner
        (this.activity as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        owner.lifecycle.addObserver(this)
        this.activity = activity
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        activity?.let {
            coroutineSupport.cancel()
        }
    }

    fun userAllowAuth(
        secretId: String,
        accessLevel: String,
        listener: OnUserAuthCodeListener
    ) {
        // Unlike getUserAuthInfo, this also refuses to start when the activity is already
        // destroyed or finishing.
        val act = activity
        if (act == null || act.isDestroyed || act.isFinishing) {
            return
        }
        coroutineSupport.launch {
            val response = UserInfoNetClient
                .createService(UserAuthInfoService::class.java).userAuthRequest(
                    UserAllowAuthRequest().apply {
                        this.secretId = secretId
                        this.accessLevel = accessLevel
                    }
                ).await()
            // Success and API failure are checked separately. A response that is neither calls no
            // callback at all.
            if (response.isSuccess) {
                if (act.isDestroyed || act.isFinishing) {
                    return@launch
                }
                listener.onSuccess(response.data)
            }
            if (response.isApiFailed) {
                if (act.isDestroyed || act.isFinishing) {
                    return@launch
                }
                listener.onFailed(response.code, response.msg)
            }
        }
    }

    /**
     * 获取用户授权码信息
     * @param secretId 秘钥
     * @param accessLevel 获取层级
     * @param listener 结果回调
     */
    fun getUserAuthInfo(
        secretId: String,
        accessLevel: String,
        listener: OnGetUserAuthCodeListener
    ) {
        val act = activity ?: return
        coroutineSupport.launch {
            val response = UserInfoNetClient
                .createService(UserAuthInfoService::class.java).getUserAuthInfoRequest(
                    GetUserAuthCodeRequest().apply {
                        this.secretId = secretId
                        this.accessLevel = accessLevel
                    }
                ).await()

            if (response.isSuccess) {
                if (act.isDestroyed || act.isFinishing) {
                    return@launch
                }
                listener.onSuccess(response.data)
            }
            if (response.isApiFailed) {
                if (act.isDestroyed || act.isFinishing) {
                    return@launch
                }
                if (response.code == CODE_AUTH_EXPIRED || response.code == CODE_AUTH_REVOKED) {
                    // Passes the response's authorizedCopy, with an empty string as the third
                    // argument.
                    listener.onAuthRequired(response.code, response.data.authorizedCopy, "")
                } else {
                    listener.onFailed(response.code, response.msg)
                }
            }
        }
    }

}

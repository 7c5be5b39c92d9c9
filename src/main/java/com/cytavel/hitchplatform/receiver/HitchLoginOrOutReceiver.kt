/*
 * Turns login into a suspending call. requestLogin opens the login screen and holds the caller's
 * continuation in a list until onLoginSuccess or dispatchLoginState resumes every waiting
 * continuation with a state code. Login and logout callbacks also pass to one optional outside
 * listener. A flag makes register and unregister add or remove the local broadcast receiver only
 * once.
 */
package com.cytavel.hitchplatform.receiver

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 登录登出广播接收
 */
class HitchLoginOrOutReceiver : LoginOrOutReceiver(), LoginOrOutReceiver.OnLoginOrOutListener {

    private var listener: OnLoginOrOutListener? = null

    private val pendingContinuations = ArrayList<CancellableContinuation<Int>>()

    private var isRegistered = false

    companion object {
        const val STATE_LOGGED_OUT = 1
        const val STATE_LOGGED_IN = 2
        const val STATE_LOGIN_SUCCESS = 3
    }

    init {
        // Calls the base setter directly so this object becomes the base class's listener; the
        // override below keeps later outside listeners in the local field instead.
        super.setOnLoginOrOutListener(this)
    }

    /**
     * Skips continuations that are already cancelled or finished, then empties the list so each
     * one is resumed at most once.
     */
    private fun resumeContinuations(state: Int) {
        pendingContinuations.forEach { c ->
            if (c.isActive) c.resume(state)
        }
        pendingContinuations.clear()
    }

    /**
     * Logged in means the stored token is neither null nor empty.
     */
    private fun isLoggedIn(): Boolean =
        !TextUtils.isEmpty(DBAccessor.getInstance().getUserInfoAccessor().getToken())

    suspend fun requestLogin(context: Context): Int {
        if (isLoggedIn()) return STATE_LOGGED_IN
        LoginActivity.startLogin(context)
        // The cancellation handler drops the continuation from the list, so a cancelled caller is
        // not kept or resumed later.
        return suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { pendingContinuations.remove(cont) }
            pendingContinuations += cont
        }
    }

    /**
     *  用当前登录状态恢复所有等待中的协程
     */
    fun dispatchLoginState() {
        val state = if (isLoggedIn()) STATE_LOGGED_IN
        else STATE_LOGGED_OUT
        resumeContinuations(state)
    }

    override fun setOnLoginOrOutListener(listener: OnLoginOrOutListener?) {
        this.listener = listener
    }


    override fun onLoginSuccess() {
        resumeContinuations(STATE_LOGIN_SUCCESS)
        listener?.onLoginSuccess()
    }

    override fun onLogoutSuccess() {
        listener?.onLogoutSuccess()
    }


    fun register(context: Context) {
        if (!isRegistered) {
            isRegistered = true
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                    this,
                    IntentFilter().apply {
                        addAction("com.cytavel.login.action")
                        addAction("com.cytavel.logout.action")
                    }
                )
        }
    }


    fun unregister(context: Context) {
        if (isRegistered) {
            isRegistered = false
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

}

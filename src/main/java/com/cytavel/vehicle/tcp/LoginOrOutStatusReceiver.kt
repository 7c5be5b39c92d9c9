/*
 * Subscribes this receiver to login and logout broadcasts through the app-local broadcast manager,
 * and uses one flag so repeated register or unregister calls do nothing. isLogin reads the stored
 * user token to decide the current state.
 */
package com.cytavel.vehicle.tcp

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * 登录，登出监听器
 */
class LoginOrOutStatusReceiver : LoginOrOutReceiver() {

    private var registered = false

    private fun isLogin(): Boolean {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance().userAccessor.userToken)
    }

    fun register(context: Context) {
        if (registered) {
            return
        }
        // The flag is set before registering, so a second call returns early.
        registered = true

        val lbm = LocalBroadcastManager.getInstance(context);
        val filter = IntentFilter()
        filter.addAction("com.cytavel.login.action")
        filter.addAction("com.cytavel.logout.action")
        // Only in-app local broadcasts with these two actions reach this receiver.
        lbm.registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        if (!registered) {
            return
        }
        registered = false
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }
}

/*
 * Listens through LocalBroadcastManager for the login and logout actions. A flag makes register
 * and unregister idempotent, so repeated calls neither register twice nor unregister an absent
 * receiver.
 */
package com.cytavel.vehicle.push

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor

class LoginOrOutStatusReceiver : LoginOrOutReceiver() {
    /**
     * Plain field with no synchronization, shared by register and unregister.
     */
    private var mHasRegister = false

    /**
     * A non-empty stored user token counts as logged in; a null or empty token counts as logged
     * out.
     */
    private fun isLogin(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().userAccessor.userToken)
    }

    fun register(context: Context) {
        if (!mHasRegister) {
            mHasRegister = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            });
        }
    }

    /**
     * Does nothing unless register has run since the last unregister.
     */
    fun unregister(context: Context) {
        if (mHasRegister){
            mHasRegister = false
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

}

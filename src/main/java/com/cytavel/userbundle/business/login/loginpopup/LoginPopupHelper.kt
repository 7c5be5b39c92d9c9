/*
 * Starts the login screens. launchLoginPopup opens LoginPopupActivity with the params as JSON
 * under "loginParams", while the companion functions open LoginActivity full screen. Both
 * companion functions mark the tracking session, copy the params into the intent and pass any
 * customization result to LoginCustomizationResolver. startLoginActivity needs a live activity,
 * while startFullScreenLogin also accepts a non-activity context.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.login.LoginTrackSession

class LoginPopupHelper(val context: Context?, val params: LoginParams?) {

    fun launchLoginPopup() {
        // Does nothing for a null context or for an activity that is finishing or destroyed.
        val target = context ?: return
        if (target is Activity && (target.isFinishing || target.isDestroyed)) return

        val intent = Intent(target, LoginPopupActivity::class.java)
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (target !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Without params no extra is added, and LoginPopupActivity then builds a default
        // LoginParams.
        params?.let {
            intent.putExtra("loginParams", Gson().toJson(it))
        }

        target.startActivity(intent)
    }

    companion object {

        fun startLoginActivity(activity: Activity?, params: LoginParams?, specifiedLoginStrategy: String? = null) {
            if (!UserPlatformUtils.isActivityAlive(activity)) {
                return
            }
            // Marked only after the liveness check, so a dead activity leaves the session
            // untouched.
            LoginTrackSession.markContinueToFullScreen()
            val loginIntent = Intent(activity, LoginActivity::class.java)
            if (params != null) {
                params.skipLoginStrategy?.let { loginIntent.putExtra("skipLoginStrategy", it.toInt()) }
                loginIntent.putExtra("extendValue", Gson().toJson(params))
                // The same JSON goes under both "extendValue" and "loginParams".
                loginIntent.putExtra("loginParams", Gson().toJson(params))
            }
            // A null or empty strategy adds no extra.
            if (!specifiedLoginStrategy.isNullOrEmpty()) {
                loginIntent.putExtra("loginStrategy", specifiedLoginStrategy)
            }
            params?.customizationResult?.let {
                LoginCustomizationResolver.setLoginCustomization(it)
            }
            activity?.startActivity(loginIntent)
        }

        fun startFullScreenLogin(context: Context?, params: LoginParams?) {
            if (context == null) return
            val isActivityContext = context is Activity
            // Only activity contexts are checked for liveness; other contexts pass through and get
            // FLAG_ACTIVITY_NEW_TASK below.
            if (isActivityContext && !UserPlatformUtils.isActivityAlive(context as Activity)) {
                return
            }

            LoginTrackSession.markContinueToFullScreen()
            val loginIntent = Intent(context, LoginActivity::class.java)
            if (!isActivityContext) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (params != null) {
                params.skipLoginStrategy?.let { loginIntent.putExtra("skipLoginStrategy", it.toInt()) }
                loginIntent.putExtra("extendValue", Gson().toJson(params))
                loginIntent.putExtra("loginParams", Gson().toJson(params))
            }
            params?.customizationResult?.let {
                LoginCustomizationResolver.setLoginCustomization(it)
            }
            context.startActivity(loginIntent)
        }
    }
}

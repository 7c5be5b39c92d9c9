/*
 * Runs the third-party authorization flow for a platform code. authorize registers destroy
 * handling, stores the platform and calls requireLogin with requestAuthInfo as its block.
 * requestAuthInfo sends the platform and the current location in a coroutine while a loading
 * dialog is shown. The response then leads to one of three paths: a redirect page opens in a web
 * view, a 450 code opens the /user/thirdAuth page with the scope, protocol link, logo and name,
 * and any other failure goes to the listener. An activity whose class name contains
 * "HostSchemeActivity" is handled differently: it gets no dialog and the application context is
 * used instead, and its coroutine is destroyed in release rather than on destroy.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

import java.io.Serializable

import kotlinx.coroutines.launch

class UserThirdAuthManager{

    private var activity: Activity
    private var platform=0
    private var loadingDialog: HMUILoadingDialog? = null

    companion object {
        /**
         * Response code that opens the authorization page instead of reporting an error.
         */
        const val AUTH_EXPIRED_CODE = 450
    }

    private val coroutineSupport by lazy { CoroutineSupport() }

    private val lifecycleCallbacks by lazy { UserBundleActivityLifecycleImpl() }

    constructor(mActivity: FragmentActivity) {
        activity = mActivity
    }

    constructor(mActivity: Activity) {
        activity = mActivity
    }

    private fun requestAuthInfo(listener: UserThirdAuthListener?) {
        showLoading()
        coroutineSupport.launch {
            // Sends the longitude first and the latitude second, each as a string built from
            // LocationManager's current latLng.
            val response = UserNetClient.createPlatformService(UserThirdAuthService::class.java).getUserThirdAuth(
                    UserThirdAuthInfoRequest(platform, LocationManager.getInstance().latLng.longitude.toString(),LocationManager.getInstance().latLng.latitude.toString()))
                    .await()
            // The dialog is hidden before the branches run, so every response path closes it.
            hideLoading()

            if (response.isSuccess) {
                // 免授权登录
                Logger.e("UserThirdAuthManager getAuth success ActivityName = ${activity::class.java.canonicalName}")
                // A HostSchemeActivity continues even while it is finishing. Any other activity
                // continues only if it is not finishing.
                if (isHostSchemeActivity() || !UserUtils.isActivityFinishing(activity)) {
                    WebStarter.with(if (isHostSchemeActivity()) Utils.getApp() else activity)
                            .url(response.data?.redirectUrl ?: "")
                            .start()
                    release()
                } else {
                    Logger.e("UserThirdAuthManager getAuth success return")
                }
            } else {
                if (response.code == AUTH_EXPIRED_CODE) {
                    Logger.i("UserThirdAuthManager getAuth error ActivityName = ${activity::class.java.canonicalName}")
                    // 拉起授权页面
                    if (isHostSchemeActivity() || !UserUtils.isActivityFinishing(activity)) {
                        // Each missing field falls back to an empty list or an empty string, so
                        // the page always gets all four extras.
                        val authScope: java.util.ArrayList<String> = response.data?.authScope ?: ArrayList()
                        val protocolLink: String = response.data?.protocolLink ?: ""
                        val thirdIcon: String = response.data?.logo ?: ""
                        val thirdName: String = response.data?.thirdDesc ?: ""

                        (if (isHostSchemeActivity()) Utils.getApp() else activity).let {
                            // FLAG_ACTIVITY_NEW_TASK is needed here because the page may be
                            // started from the application context rather than from an activity.
                            HelloRouter.build(it, "/user/thirdAuth")
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("authScope", authScope as Serializable)
                                    .putExtra("protocolLink", protocolLink)
                                    .putExtra("platform", platform)
                                    .putExtra("thirdIcon", thirdIcon)
                                    .putExtra("thirdName", thirdName)
                                    .start()
                        }
                        release()
                    } else {
                        Logger.e("UserThirdAuthManager getAuth error return")
                    }
                } else {
                    // Only this failure path reaches the listener. A 450 code or a finishing
                    // activity never calls it.
                    listener?.onError(response.getMsg())
                    release()
                }
            }

        }

    }

    private fun showLoading() {
        try {
            // No dialog is shown for a HostSchemeActivity, or while the activity is finishing.
            if (isHostSchemeActivity() || UserUtils.isActivityFinishing(activity)) return
            if (null == loadingDialog) {
                // The dialog is built once and reused. It can be dismissed with the back key but
                // not by touching outside it.
                loadingDialog = HMUILoadingDialog.Builder(activity).create()
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true)
            }
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            // Any exception from showing the dialog is logged and does not stop the request.
            Logger.e("UserThirdAuthManager showLoading error :" + e.message)
        }
    }

    private fun hideLoading() {
        try {
            // No dialog is shown for a HostSchemeActivity. A shown dialog is dismissed even while
            // the activity is finishing.
            if (isHostSchemeActivity()) return
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager hideLoading error :" + e.message)
        }
    }

    /**
     * Always unregisters the lifecycle callbacks. It destroys the coroutine scope only for a
     * HostSchemeActivity, because for other activities the destroy callback does that.
     */
    private fun release() {
        if (isHostSchemeActivity()) {
            coroutineSupport.destroy()
        }
        Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun isHostSchemeActivity(): Boolean {
        // A null canonicalName, as for an anonymous class, gives false because of the == true
        // comparison.
        return activity::class.java.canonicalName?.contains("HostSchemeActivity")==true
    }

    /**
     * 授权入口
     */
    fun authorize(platform: Int) {
        authorize(platform, null)
    }

    /**
     * 授权入口
     */
    fun authorize(platform: Int, listener: UserThirdAuthListener?) {
        // When the destroy callback fires, it cancels the request scope for a normal activity and
        // unregisters itself. This keeps the request from updating UI after the activity is gone.
        lifecycleCallbacks.addCallbacks(activity,object : Utils.ActivityLifecycleCallbacks(){
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                Logger.i("UserThirdAuthManager onDestroyed ActivityName = ${this@UserThirdAuthManager.activity::class.java.canonicalName}")
                if(!isHostSchemeActivity()){
                    coroutineSupport.destroy()
                }
                Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        })
        Utils.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // The platform must be stored before startLoginActivity, because requestAuthInfo reads it
        // when it builds the request.
        this.platform = platform
        startLoginActivity(listener)
    }

    private fun startLoginActivity(listener: UserThirdAuthListener?) {
        // Same finishing rule as in requestAuthInfo: only a non-host activity that is already
        // finishing stops the flow here.
        if (!isHostSchemeActivity() && UserUtils.isActivityFinishing(activity)) {
            Logger.e("UserThirdAuthManager startLoginActivityreturn")
        } else {
            activity.requireLogin {
                requestAuthInfo(listener)
            }
        }
    }

}

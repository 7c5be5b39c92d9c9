/*
 * Exposes a singleton whose annotated methods handle CTI events by their alias, each with
 * parameters bound by the alias on that parameter. Most handlers get the Application from
 * Utils.getApp(), or the current top activity from CTIModule.mTopActivity, and drop the event
 * without error when neither is available. Work is handed off: toasts go to the main looper,
 * speech and login navigation to the Default dispatcher's executor, and page starts are deferred
 * through the activity's lifecycleScope. Logout and face verification report back asynchronously:
 * logout through a callback that then broadcasts and may navigate, face verification through an
 * EventBus event carrying the caller's callbackId.
 */
package com.teldatro.cti.common

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.common.model.FaceVerifyResultEvent
import com.teldatro.cti.core.CTIModule
import com.teldatro.cti.handler.CTIHandlerContext
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.asExecutor
import org.greenrobot.eventbus.EventBus

object VehicleCTIBaseTarget: ICTIEventTarget {

    /**
     * Returns the object itself, so any lookup through this provider gets the one shared instance
     * rather than a new target.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): VehicleCTIBaseTarget {
        return this
    }

    @CTIEventMethod(alias = "showToast")
    fun showToast(@CTIEventParams(alias = "context") context: CTIHandlerContext ,
                  @CTIEventParams(alias = "text") msg: String ,
                  @CTIEventParams(alias = "time") time: Int) {
        // An empty text skips the whole event, so nothing is posted to the main thread.
        if (!TextUtils.isEmpty(msg)) {
            // If Utils.getApp() throws, the result becomes null and the event is dropped instead
            // of letting the exception reach the caller.
            val application = try {
                Utils.getApp()
            } catch (e: Exception) {
                null
            }
            application?.also {
                // The toast is posted to the main looper, not run on the caller's thread.
                Handler(Looper.getMainLooper()).post {
                    HMUIToast.toast(it, msg)
                }
            }
        }
    }

    @CTIEventMethod(alias = "VoiceBroadcast")
    fun voiceBroadcast(@CTIEventParams(alias = "context") context: CTIHandlerContext ,
                       @CTIEventParams(alias = "text") text: String ,
                       @CTIEventParams(alias = "type") type: Int?) {
        if (!TextUtils.isEmpty(text)) {
            val application = try {
                Utils.getApp()
            } catch (e: Exception) {
                null
            }
            application?.also {
                // Playback runs on the Default dispatcher's executor so the caller does not block;
                // a null type falls back to 2.
                Default.asExecutor().execute {
                    TTSServiceManager.playTTS(it, TtsMsg(text), type ?: 2)
                }
            }
        }
    }

    @CTIEventMethod(alias = "ShowLoginPage")
    fun showLoginPage(@CTIEventParams(alias = "context") context: CTIHandlerContext ,
                  @CTIEventParams(alias = "isClearLoginInfo") isClearLoginInfo: Boolean?,
                  @CTIEventParams(alias = "isFromTokenInValid") isFromTokenInValid: Boolean?,
                  @CTIEventParams(alias = "isOpenLoginPage") isOpenLoginPage: Boolean?) {
        val application = try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
        application?.also {
            // A null isClearLoginInfo counts as false. When it is true, logout runs first and any
            // navigation waits for onLogoutFinish; otherwise the login page is considered at once.
            if (isClearLoginInfo == true) {
                val provider = object : LogoutCommand.Callback {
                    // Always returns false, so the logout command never sees this callback as
                    // destroyed.
                    override fun isDestroy(): Boolean {
                        return false
                    }

                    // Nothing is done on failure here, so this callback sends no broadcast and
                    // opens no login page.
                    override fun onFailed(errCode: Int, msg: String?) {
                    }

                    override fun onLogoutFinish() {
                        // The logout broadcast is local to this process and is sent before any
                        // navigation, whether or not the login page is opened.
                        LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(Intent("com.cytavel.logout.action"))
                        // Only an explicit false suppresses the login page; null and true both
                        // open it.
                        if (isOpenLoginPage != false) {
                            // If the foreground check throws, the app is treated as foreground so
                            // navigation still goes ahead.
                            val isApplicationForeground = try {
                                AppUtils.isAppForeground()
                            } catch (e: Exception) {
                                true
                            }
                            if (isApplicationForeground) {
                                Default.asExecutor().execute {
                                    navigateToLogin(application, isFromTokenInValid)
                                }
                            }
                        }
                    }
                }
                // Logout is asynchronous; its outcome arrives only through the callback built
                // above.
                val logoutCommand = LogoutCommandImpl(application, provider)
                logoutCommand.execute()
            } else {
                if (isOpenLoginPage != false) {
                    val isApplicationForeground = try {
                        AppUtils.isAppForeground()
                    } catch (e: Exception) {
                        true
                    }
                    if (isApplicationForeground) {
                        Default.asExecutor().execute {
                            navigateToLogin(application, isFromTokenInValid)
                        }
                    }
                }
            }
        }
    }

    /**
     * The isFromTokenInValid extra is added only when non-null, so a null flag leaves the extra
     * absent rather than setting it to false.
     */
    private fun navigateToLogin(application: Application, isFromTokenInValid: Boolean?) {
        HelloRouter.build(application, LOGIN_PATH)
            .also {
                isFromTokenInValid?.apply {
                    it.putBoolean("isFromTokenInValid", this)
                }
            }
            .start()
    }

    @CTIEventMethod(alias = "ShowAlert")
    fun showAlert(@CTIEventParams(alias = "alert") alert: ErrorDialogData) {
        // The dialog needs a supportFragmentManager, so when the top activity is missing or is not
        // a FragmentActivity, nothing is shown.
        val topActivity = CTIModule.mTopActivity?.get() as? FragmentActivity
        topActivity?.also {
            val dialogFactory = ErrorDialogFactory()
            val build = DialogHandle(alert, dialogFactory)
                .getDialogHandle(Listeners(
                                negativeButtonListener = { _dialog ->
                                   _dialog.dismiss()
                                },
                                btnClickListener = {_dialog, _eventType, _uiTypeData ->
                                    val activity = CTIModule.mTopActivity?.get()
                                activity?.also {
                                    // The top activity is read again at click time, so the page
                                    // opens from whichever activity is on top then. A
                                    // FragmentActivity defers the start until its lifecycle is at
                                    // least CREATED; any other activity starts it only if it is
                                    // neither destroyed nor finishing.
                                    if (it is FragmentActivity) {
                                        it.lifecycleScope.launchWhenCreated {
                                            // Only the first button's url is used; a null or empty
                                            // buttonList passes a null url to WebStarter.
                                            val firstButton = alert.buttonList?.firstOrNull()
                                            WebStarter.from(it).setUrl(firstButton?.url).start()
                                        }
                                    } else {
                                        if (!(it.isDestroyed || it.isFinishing)) {
                                            val firstButton = alert.buttonList?.firstOrNull()
                                            WebStarter.from(it).setUrl(firstButton?.url).start()
                                        }
                                    }
                                }
                            }), bizScene = "201")
            // getDialogHandle may return null, in which case no dialog is shown.
            build?.show(it.supportFragmentManager)
        }
    }

    @CTIEventMethod(alias = "Navigable")
    fun navigable(@CTIEventParams(alias = "context") context: CTIHandlerContext ,
                  @CTIEventParams(alias = "closePages") closePages: List<String>?,
                  @CTIEventParams(alias = "url") url: String,
                  @CTIEventParams(alias = "closeCurrent") closeCurrent: Boolean?) {
        // When closeCurrent is true, only the top activity is finished and closePages is ignored;
        // otherwise the listed pages go to CTIModule.closePages and the top activity stays.
        if (closeCurrent == true) {
            CTIModule.mTopActivity?.get()?.apply {
                this.finish()
            }
        } else {
            CTIModule.closePages(closePages)
        }
        // The top activity is read again after the closing step, and the new page starts from
        // whatever activity it returns then, following the same deferred or guarded start as in
        // showAlert.
        CTIModule.mTopActivity?.get()?.apply {
            if (this is FragmentActivity) {
                this.lifecycleScope.launchWhenCreated {
                    WebStarter.from(this@apply).setUrl(url).start()
                }
            } else {
                if (!(this.isDestroyed || this.isFinishing)) {
                    WebStarter.from(this).setUrl(url).start()
                }
            }
        }
    }


    /**
     * @param context
     * @param callbackId: 随认证结果事件回传
     * @param data: 透传给人脸认证的参数
     */
    @CTIEventMethod(alias = "FaceVerify")
    fun faceVerify(@CTIEventParams(alias = "context") context: CTIHandlerContext ,
                  @CTIEventParams(alias = "callbackId") callbackId: String,
                  @CTIEventParams(alias = "data") data: String) {
        // With no top activity, face auth never starts and no FaceVerifyResultEvent is posted, so
        // a subscriber waiting on this callbackId gets nothing.
        CTIModule.mTopActivity?.get()?.also { activity ->
            FaceAuth.startFaceAuth(FaceAuthConfig(activity, data), object : IFaceAuth.OnAuthListener {
                override fun onAuthSuccess(data: AuthSuccessData?) {
                    // Success posts null error fields and the auth payload; failure posts the
                    // error code and message with null data. Both echo callbackId so subscribers
                    // can match the result to its request.
                    EventBus.getDefault().post(FaceVerifyResultEvent(null, null, data?.data, callbackId))
                }

                override fun onAuthFail(errorCode: String?, errorMsg: String?) {
                    EventBus.getDefault().post(FaceVerifyResultEvent(errorCode, errorMsg, null, callbackId))
                }
            })
        }
    }

    /**
     * Route that navigateToLogin passes to HelloRouter to open the login page.
     */
    const val LOGIN_PATH = "/user/login"
}

package com.cytavel.facebundle

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData

/**
 * One face-verification provider (Volc, HelloBio...): FaceAuth picks it by AuthRequestInfo.provider
 * and starts it once the caller's onBeforeLaunch lets the launch proceed.
 */
interface IFaceAuth {

    fun start(context: Context?, data: AuthRequestInfo, listener: OnAuthListener)

    /** Handed to OnAuthListener.onBeforeLaunch; proceed() opens the provider's verification. */
    interface LaunchController {
        fun proceed()
    }

    interface OnAuthListener {
        /** Called before the provider opens; a listener that does not override it proceeds at once. */
        fun onBeforeLaunch(controller: LaunchController) {
            controller.proceed()
        }

        fun onAuthSuccess(data: AuthSuccessData?)

        fun onAuthFail(code: String? = null, msg: String? = null)
    }
}

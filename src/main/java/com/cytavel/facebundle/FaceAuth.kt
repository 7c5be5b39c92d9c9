package com.cytavel.facebundle

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.facebundle.business.volc.VolcFaceAuthImpl
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.FaceAuthConfig
import com.google.gson.Gson

/**
 * Entry point of face verification. FaceAuthConfig.data is the server's auth request (provider,
 * transactionId, requestData) as JSON; the provider it names runs the verification. When the
 * request carries an agreement to authorize or to declare, FaceAuthAct asks the user first and
 * answers through onAuthConfirmed / onAuthCancelled.
 */
object FaceAuth {

    const val ERROR_PARAM = "100100"
    const val ERROR_PROVIDER = "100101"
    const val ERROR_CANCEL = "100102"

    private class Request(
        val context: Context,
        val impl: IFaceAuth,
        val info: AuthRequestInfo,
        val listener: IFaceAuth.OnAuthListener
    )

    /** The request waiting on FaceAuthAct's answer. */
    private var pending: Request? = null

    fun startFaceAuth(config: FaceAuthConfig, listener: IFaceAuth.OnAuthListener) {
        val context = config.context
        val info = config.data?.let {
            runCatching { Gson().fromJson(it, AuthRequestInfo::class.java) }.getOrNull()
        }
        if (context == null || info == null || info.transactionId.isEmpty()) {
            listener.onAuthFail(ERROR_PARAM, "face auth request is invalid")
            return
        }
        val impl = providerOf(info.provider)
        if (impl == null) {
            listener.onAuthFail(ERROR_PROVIDER, "face auth provider ${info.provider} is not supported")
            return
        }
        val request = Request(context, impl, info, listener)
        val agreement = info.requestData?.commonInitData?.authAgreementResponse
        val status = agreement?.status
        if (status != AuthAgreementResp.AUTH_GO_AUTHORIZE && status != AuthAgreementResp.AUTH_GO_DECLARE) {
            launch(request)
            return
        }
        pending = request
        val intent = Intent(context, FaceAuthAct::class.java)
            .putExtra(FaceAuthAct.AUTH_TYPE_KEY, status.toString())
            .putExtra(FaceAuthAct.DETAILS_URL_KEY, agreement.url)
            .putExtra(FaceAuthAct.IMAGE_URL_KEY, agreement.faceAuthHeadPortraitImg
                ?: info.requestData.commonInitData.faceAuthHeadPortraitImg)
            .putStringArrayListExtra(FaceAuthAct.AUTH_ITEMS_KEY, agreement.authItems?.let { ArrayList(it) })
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The user agreed on FaceAuthAct and granted the camera: the waiting request goes on. */
    fun onAuthConfirmed() {
        val request = pending ?: return
        pending = null
        launch(request)
    }

    /** The user left FaceAuthAct without agreeing. */
    fun onAuthCancelled() {
        val request = pending ?: return
        pending = null
        request.listener.onAuthFail(ERROR_CANCEL, "face auth cancelled")
    }

    private fun providerOf(provider: String): IFaceAuth? = when (provider) {
        FaceAuthConfig.FACE_AUTH_VOLC_ENGINE, FaceAuthConfig.FACE_AUTH_HELLO_VOLC_ENGINE -> VolcFaceAuthImpl
        else -> null
    }

    private fun launch(request: Request) {
        request.listener.onBeforeLaunch(object : IFaceAuth.LaunchController {
            override fun proceed() {
                request.impl.start(request.context, request.info, request.listener)
            }
        })
    }
}

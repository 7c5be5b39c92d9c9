/*
 * Sends the liveness result to the server for final verification and passes the verdict on. The
 * transaction id, code and msg go into an AuthProcessRequest, and the base64 video and image from
 * facelive_info are either encrypted with a key from EncryptU.generateKey or re-encoded. The ext
 * info carries them together with the token, sdk_data and risk_info. AuthRepo.processAuthSimple
 * suspends for the reply, and its result reaches onAuthListener and the event report.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import android.util.Base64
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.util.EncryptU
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

internal suspend fun handleAuthProcessResult(
    context: Context,
    data: AuthRequestInfo,
    code: Int?,
    msg: String?,
    returnJson: JSONObject?,
    volcRequestData: AuthAppVolcInitResp
) {
    val authProcessRequest = AuthProcessRequest().apply {
        transactionId = data.transactionId
        this.code = code
        this.msg = msg
    }
    // All three stay null when facelive_info is missing, so the ext info then carries no media and
    // no aes value.
    var outVideoPublicKey: String? = null
    var raw_base64_video: String? = null
    var raw_base64_image: String? = null
    val faceliveInfo = returnJson?.optJSONObject("facelive_info")
    val videoPublicKey = volcRequestData.videoPublicKey
    if (faceliveInfo != null) {
        // When info exists but lacks the field, optString yields an empty string; only a missing
        // info object gives null.
        raw_base64_video = faceliveInfo.optJSONObject("info")?.optString("video")
        raw_base64_image = faceliveInfo.optJSONObject("info")?.optString("image")
        if (!videoPublicKey.isNullOrEmpty()) {
            // One key encrypts both the video and the image. Only the key's EncryptU.encryptKey
            // form, made with videoPublicKey, is sent as aes.
            val aesKey = EncryptU.generateKey()
            outVideoPublicKey = EncryptU.encryptKey(aesKey, videoPublicKey)
            raw_base64_video = raw_base64_video?.let {
                EncryptU.encryptBytes(Base64.decode(it, Base64.NO_WRAP), aesKey)
            }
            raw_base64_image = raw_base64_image?.let {
                EncryptU.encryptBytes(Base64.decode(it, Base64.NO_WRAP), aesKey)
            }
        } else {
            // Without a public key, the payload is decoded from NO_WRAP and re-encoded with
            // DEFAULT flags, which adds line breaks every 76 characters. Null or empty values pass
            // through unchanged.
            raw_base64_video = if (!raw_base64_video.isNullOrEmpty()) {
                String(
                    Base64.encode(Base64.decode(raw_base64_video, Base64.NO_WRAP), Base64.DEFAULT),
                    Charsets.UTF_8
                )
            } else {
                raw_base64_video
            }
            raw_base64_image = if (!raw_base64_image.isNullOrEmpty()) {
                String(
                    Base64.encode(Base64.decode(raw_base64_image, Base64.NO_WRAP), Base64.DEFAULT),
                    Charsets.UTF_8
                )
            } else {
                raw_base64_image
            }
        }
    }
    val userVideoString = raw_base64_video
    val userImageString = raw_base64_image
    val aesKey = outVideoPublicKey
    // Only a refSource of exactly true selects the source-verify key; null or false selects the
    // other one.
    val authProcessExtInfo = AuthProcessExtInfo().apply {
        //控制开关，true时传参cert_pro_src_verify
        reqKey = if (volcRequestData.refSource == true) {
            "cert_pro_src_verify"
        } else {
            "cert_pro_no_src_verify"
        }
        bytedToken = volcRequestData.data?.bytedToken
        this.userVideoString = userVideoString
        this.userImageString = userImageString
        aes = aesKey
        sdkData = returnJson?.optString("sdk_data")
        riskInfo = returnJson?.optString("risk_info")
    }
    authProcessRequest.extInfo = authProcessExtInfo
    val authProcessService = AuthRepo.processAuthSimple(authProcessRequest)
    // Success again needs authStatus 1, but here the loading indicator is not hidden, and failure
    // is reported through reportAuthEvent with the caller's code.
    if (authProcessService.isSuccess && authProcessService.data?.authStatus == 1) {
        Logger.log("火山调用成功")
        VolcFaceAuthImpl.onAuthListener?.onAuthSuccess(null)
        VolcFaceAuthImpl.reportAuthEvent(
            context,
            data,
            AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS,
        )
    } else {
        VolcFaceAuthImpl.onAuthListener?.onAuthFail(
            authProcessService.code.toString(),
            "认证失败请重试"
        )
        VolcFaceAuthImpl.reportAuthEvent(
            context,
            data,
            AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
            "$code",
        )
    }
}

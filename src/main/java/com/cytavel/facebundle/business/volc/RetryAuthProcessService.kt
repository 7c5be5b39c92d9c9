/*
 * Builds the retry request from the original request, the liveness result JSON and the init
 * response, then submits it through AuthRepo.processAuthSimple. When videoPublicKey is set, video
 * and image from facelive_info.info are encrypted with a fresh key that is wrapped by that public
 * key. Otherwise they are re-encoded as plain Base64. The ext info also carries the verify mode,
 * token, SDK data and risk info.
 */
package com.cytavel.facebundle.business.volc

import android.util.Base64
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.util.EncryptU
import com.cytavel.networking.http.core.HiResponse
import org.json.JSONObject

internal suspend fun retryAuthProcessService(
    data: AuthRequestInfo,
    code: Int?,
    message: String?,
    response: JSONObject?,
    volcRequestData: AuthAppVolcInitResp
): HiResponse<AuthProcessResp> {
    val authProcessRequest = AuthProcessRequest()
    authProcessRequest.transactionId = data.transactionId
    authProcessRequest.code = code
    authProcessRequest.msg = message
    // With no response or no facelive_info, video, image and the wrapped key all stay null.
    val faceLiveInfo = response?.optJSONObject("facelive_info")
    val videoPublicKey = volcRequestData.videoPublicKey
    var video: String? = null
    var image: String? = null
    var encryptedAesKey: String? = null
    if (faceLiveInfo != null) {
        // optString yields an empty string for a missing key, so these are null only when info
        // itself is absent.
        video = faceLiveInfo.optJSONObject("info")?.optString("video")
        image = faceLiveInfo.optJSONObject("info")?.optString("image")
        if (videoPublicKey != null && videoPublicKey.isNotEmpty()) {
            // 有公钥时：生成随机密钥加密视频和图片，密钥再用公钥加密
            val key = EncryptU.generateKey()
            encryptedAesKey = EncryptU.encryptKey(key, videoPublicKey)
            if (video != null) {
                val videoData = Base64.decode(video, Base64.NO_WRAP)
                video = EncryptU.encryptBytes(videoData, key)
            }
            if (image != null) {
                val imageData = Base64.decode(image, Base64.NO_WRAP)
                image = EncryptU.encryptBytes(imageData, key)
            }
        } else {
            // Empty strings skip re-encoding and pass through unchanged.
            if (video != null && video.isNotEmpty()) {
                val videoData = Base64.decode(video, Base64.NO_WRAP)
                // DEFAULT adds line breaks: 100 decoded bytes become 136 characters, split into
                // lines of 76 and 60, each ending in a newline.
                video = String(Base64.encode(videoData, Base64.DEFAULT))
            }
            if (image != null && image.isNotEmpty()) {
                val imageData = Base64.decode(image, Base64.NO_WRAP)
                image = String(Base64.encode(imageData, Base64.DEFAULT))
            }
        }
    }
    val info = AuthProcessExtInfo()
    // A null refSource selects the no-source mode, the same as false.
    info.reqKey =
        if (volcRequestData.refSource == true) "cert_pro_src_verify" else "cert_pro_no_src_verify"
    info.bytedToken = volcRequestData.data?.bytedToken

    info.userVideoString = video
    info.userImageString = image
    info.aes = encryptedAesKey
    // Each is null without a response and an empty string when the key is missing.
    info.sdkData = response?.optString("sdk_data")
    info.riskInfo = response?.optString("risk_info")
    authProcessRequest.extInfo = info
    return AuthRepo.processAuthSimple(authProcessRequest)
}

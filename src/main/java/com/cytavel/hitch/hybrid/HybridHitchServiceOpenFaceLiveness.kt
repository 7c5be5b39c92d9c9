/*
 * Turns a face liveness outcome into FaceResultParam JSON and sends it to the JavaScript caller
 * named by the proto's callback id.
 */
package com.cytavel.hitch.hybrid

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.hybrid.model.FaceResultParam
import com.cytavel.publicbundle.utils.JsonUtils

internal class HybridHitchServiceOpenFaceLiveness(
    private val service: HybridHitchService,
    private val proto: JsCallProto
): IFaceAuth.OnAuthListener {
    override fun onAuthSuccess(data: AuthSuccessData?) {
        // Success reports code 0, and the auth data itself is not included.
        service.JsCallbackHandler().callbackOk(JsonUtils.toJson(FaceResultParam().also {
            it.code = 0
        }), proto.callbackId)
    }

    override fun onAuthFail(code: String?, message: String?) {
        // Failure also goes through callbackOk, with code 1 and the message, or an empty string
        // when the message is null.
        service.JsCallbackHandler().callbackOk(JsonUtils.toJson(FaceResultParam().also {
            it.code = 1
            it.error = message ?: ""
        }), proto.callbackId)
    }

}

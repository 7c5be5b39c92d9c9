/*
 * Holds a broadcast acknowledgement together with an Android Message; transform2AckVoiceInfoReq
 * copies the four report fields into a new request.
 */
package com.cytavel.vehicle.middle.voice.model.api

import android.os.Message

import java.io.Serializable

data class AckVoiceInfo(
        var nodeCode: String? = null,
        var voiceCode: String? = null,
        var bizType: Int? = null,
        //播报信息是否成功被接收
        var res:Int? = null,
        var mMsg:Message? = null
) : Serializable {
    fun transform2AckVoiceInfoReq(): AckVoiceInfoReq {
        val req = AckVoiceInfoReq()
        req.nodeCode = nodeCode
        req.voiceCode = voiceCode
        req.bizType = bizType
        // mMsg has no field in the request, so it is dropped here.
        req.res = res
        return req
    }
}

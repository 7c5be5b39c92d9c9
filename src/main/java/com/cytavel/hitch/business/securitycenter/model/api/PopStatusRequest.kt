/*
 * Request asking the pop-status action for one bubble type's state, chosen by popType.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 获取安心气泡状态
 */
@ActionValue(value = "com.cytavel.ecosafe.getPopStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class PopStatusRequest(
    //气泡类型
    val popType: Int
) : HitchApiModel() {

    companion object {
        /**
         * Value to pass as popType for the audio-record suggestion bubble.
         */
        const val TYPE_SUGGEST_AUDIO_RECORD = 1
    }
}

package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 获取音频录制配置接口
 */
@ActionValue("com.cytavel.ecosafe.getSoundRecordConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAutoAudioRecordRequest : HitchApiModel()

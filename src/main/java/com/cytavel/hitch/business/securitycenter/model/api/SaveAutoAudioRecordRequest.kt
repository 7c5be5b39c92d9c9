package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 保存音频录制配置接口
 */
@ActionValue("com.cytavel.ecosafe.saveSoundRecordConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class SaveAutoAudioRecordRequest : HitchApiModel() {

    /**
     * 跨境结束时间
     */
    var crossEndTime: String? = null
    /**
     * 跨境开始时间
     */
    var crossStartTime: String? = null

    /**
     * 跨境开启状态
     */
    var crossStatus: Int? = null
    /**
     * 境内结束时间
     */
    var innerEndTime: String? = null
    /**
     * 境内开始时间
     */
    var innerStartTime: String? = null

    /**
     * 境内开启状态
     */
    var innerStatus: Int? = null
    /**
     * 开关
     */
    var switchOn: Boolean? = null
}

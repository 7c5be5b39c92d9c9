package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 上报录音文件接口
 */
@ActionValue(value = "com.cytavel.safe.data.reportSoundRecordList")
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportAudioRecordRequest (
    val recordList: MutableList<ReportAudioRecordEntity>
) : HitchApiModel() {
}

package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 上报录音
 */
@ActionValue("com.cytavel.safe.data.reportSoundRecordList")
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportAudioRecordRequest : SCCommonApiModel()

package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取各现场录音功能配置
 */
@ActionValue("rcp.eco.journey.config")
@JsonIgnoreProperties(ignoreUnknown = true)
class AudioConfigRequest(

    var grayKeys: MutableList<String> = mutableListOf("sound.new.flow.gray", "sound.new.ossfile.gray"),

    var configKeys: MutableList<String> = mutableListOf("sound.new.reportFrequency")
) : SCCommonApiModel()

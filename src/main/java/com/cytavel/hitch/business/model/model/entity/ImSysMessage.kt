package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Im 顺风车 IM 系统消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImSysMessage(
    var systemTips: String = "",
    var promptMessage: String = "",
    var linkName: String = "",
    var linkAddr: String = ""
)

package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 代驾司机提供的帮助信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DeliverAidHelperInfo(
    var aidText: String = "",
    var aidUrl: String = ""
): Serializable

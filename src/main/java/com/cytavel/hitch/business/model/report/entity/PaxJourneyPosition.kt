package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 行程起点或终点的信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxJourneyPosition(
    var lon: String? = "",
    var lat: String? = "",
    var serialNo: Int = 0
) : Serializable

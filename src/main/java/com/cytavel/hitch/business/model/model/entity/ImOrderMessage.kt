package com.cytavel.hitch.business.model.model.entity

import com.cytavel.imbundle.model.ImBaseMessage

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  Im 顺风车 业务订单 返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImOrderMessage(
        var planStartTime: String = "",
        var startPosition: ImAddress? = null,
        var endPosition: ImAddress? = null,
        val passengerGuid: String = "",
        val cardTitle: String = "当前顺风车行程",

        var startPlanStartTime: String = "",
        var endPlanStartTime: String = ""
) : ImBaseMessage()

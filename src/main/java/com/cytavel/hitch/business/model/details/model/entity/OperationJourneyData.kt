/*
 * Serializable container for operation content: a target group that defaults to 1, a banner config
 * and a list of OperationJourneyConfig entries.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OperationJourneyData(
        var operationTargetGroup: Int? = 1,
        var operationConfigV2: OrderFinishBannerInfo? = null,
        var operationConfigList: List<OperationJourneyConfig>? = null
) : Serializable

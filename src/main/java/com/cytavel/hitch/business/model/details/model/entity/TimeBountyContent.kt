/*
 * Serializable JSON model that pairs a list of bounty tip lines with an icon string.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description 加价提高接单率内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TimeBountyContent : Serializable {
    /**
     * Null unless JSON supplies it.
     */
    var onTimeBountyTips: List<TimeBountyTips>? = null
    var bountyIcon: String = ""
}

/*
 * Holds a journey's timestamps as Long values that default to 0 when missing. Unknown JSON keys
 * are ignored, and the class is Serializable.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class JourneyTime(
    var replyTime: Long = 0L,
    var startPlanStartTime: Long = 0L,
    var updateTime: Long = 0L,
    var createTime: Long = 0L,
    var endPlanStartTime: Long = 0L,
    var payTime: Long = 0L,
    var planStartTime: Long = 0L
) : Serializable

/*
 * Invitation card message on ImBaseMessage, carrying a title, a planned start time with start and
 * end bounds, start and end ImAddress positions, body text and tips.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.imbundle.model.ImBaseMessage
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored; positions stay null when missing, and every string field falls
 * back to an empty string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImInvitationMessage(
    var cardTitle: String = "",

    var planStartTime: String = "",

    var startPosition: ImAddress? = null,

    var endPosition: ImAddress? = null,

    var content: String = "",

    var tips: String = "",

    var startPlanStartTime: String = "",

    var endPlanStartTime: String = ""

) : ImBaseMessage()

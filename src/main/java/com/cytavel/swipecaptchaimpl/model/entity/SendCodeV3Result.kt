package com.cytavel.swipecaptchaimpl.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The slide check: success 1 when it passed. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SendCodeV3Result {
    var success: Int = 0
}

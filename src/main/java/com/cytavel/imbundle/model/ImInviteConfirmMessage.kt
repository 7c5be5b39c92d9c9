package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The answer to a ride invitation; content is the text the bubble shows. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImInviteConfirmMessage : ImBaseMessage() {
    var content: String? = null
}

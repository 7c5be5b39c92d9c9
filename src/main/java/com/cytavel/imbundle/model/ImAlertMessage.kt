package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** An alert row: the sender and the receiver each open their own link. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImAlertMessage : ImBaseMessage() {
    var senderJumpUrl: String? = null
    var receiverJumpUrl: String? = null
}

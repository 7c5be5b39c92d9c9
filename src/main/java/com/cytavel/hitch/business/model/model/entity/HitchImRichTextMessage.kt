package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of an IM rich-text message: the sender's row opens senderJumpUrl, the receiver's
 * receiverJumpUrl.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImRichTextMessage {
    var senderJumpUrl: String? = null
    var receiverJumpUrl: String? = null
}

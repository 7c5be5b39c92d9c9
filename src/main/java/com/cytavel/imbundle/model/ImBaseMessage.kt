package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The base of every IM message body. conversationShowText is the preview that the conversation
 * list shows for a type it has no words of its own for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class ImBaseMessage {
    var conversationShowText: String? = null
}

package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonAnyGetter
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks for the words the chat blocks on the phone before a text is sent; the body's entries are
 * sent as the request's own fields. The action name is assumed.
 */
@ActionValue("hitch.im.queryLocalDisableWord")
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryLocalDisableWordRequest {
    @get:JsonAnyGetter
    val dataMap = HashMap<String, Any?>()
}

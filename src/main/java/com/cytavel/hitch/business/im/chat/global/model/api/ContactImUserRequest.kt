package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonAnyGetter
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks whether the user may contact another IM user about a business (the caller fills dataMap:
 * the other user, the business guid and type), sent as the request's own fields. The action name
 * is assumed, like the chat's other requests.
 */
@ActionValue("hitch.im.contactImUser")
@JsonIgnoreProperties(ignoreUnknown = true)
class ContactImUserRequest {
    @get:JsonAnyGetter
    val dataMap = HashMap<String, Any?>()
}

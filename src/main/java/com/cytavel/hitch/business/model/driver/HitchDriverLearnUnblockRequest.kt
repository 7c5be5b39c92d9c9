/*
 * Request that sends a list of ban IDs to the remote unblock action.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.learn.unblock")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverLearnUnblockRequest(var banIds : List<String>? = null) : HitchApiModel() {

}

/*
 * Request model sending a list of keys, entries possibly null, to a config action.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are ignored when read.
 */
@ActionValue(value = "com.cytavel.ecosafe.getApolloConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class ApolloConfigRequest (
        val keys: Array<String?>
) : HitchApiModel() {

}

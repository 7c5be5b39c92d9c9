/*
 * Request model holding the user id whose messaging status is queried; Jackson ignores unknown
 * fields when reading it.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.status.query")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImStatusQueryRequest : HitchApiModel() {

    var targetUserNewId: String? = ""
}

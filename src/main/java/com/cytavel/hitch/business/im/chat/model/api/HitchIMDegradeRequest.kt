/*
 * Request model tagged with hitch.im.checkDegrade, sending only bizType, which defaults to 1;
 * unknown JSON fields are skipped.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.checkDegrade")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchIMDegradeRequest : HitchApiModel() {
    var bizType : Int = 1
}

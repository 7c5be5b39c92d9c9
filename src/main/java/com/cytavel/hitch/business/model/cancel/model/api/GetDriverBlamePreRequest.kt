/*
 * Driver blame pre-check request with no fields of its own, so any payload comes only from what
 * HitchApiModel defines.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.driver.blame.pre")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriverBlamePreRequest : HitchApiModel(){

}

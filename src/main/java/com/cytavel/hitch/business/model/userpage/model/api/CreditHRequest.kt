/*
 * Request body for the "hitch.credit.home" action, carrying one optional appLevel that stays null
 * unless the caller sets it.
 */
package com.cytavel.hitch.business.model.userpage.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.credit.home")
@JsonIgnoreProperties(ignoreUnknown = true)
class CreditHRequest : HitchApiModel(){
    var appLevel:Int? = null
}

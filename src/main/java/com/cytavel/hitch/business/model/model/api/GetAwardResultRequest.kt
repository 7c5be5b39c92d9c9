/*
 * Request model carrying only a user role type; Jackson skips unknown JSON fields when reading it.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.market.multiOrder.queryActivityStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAwardResultRequest : HitchApiModel() {
    /**
     * Stays -1 until a caller sets a role.
     */
    var userRoleType: Int = -1
}

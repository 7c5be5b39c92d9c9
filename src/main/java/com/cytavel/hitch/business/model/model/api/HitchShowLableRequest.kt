/*
 * A request bean for the hitch.common.showLabel action with optional start and end HitchRouteAddr
 * values and a roleType.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.showLabel")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchShowLableRequest : HitchApiModel() {

    companion object {
        const val NOT_SHOW_COMMON_ADDR = -1
        const val SHOW_COMMON_ADDR = 0
        const val ROLE_TYPE_PASSENGER = 1
        const val ROLE_TYPE_DRIVER = 2
    }
    var endAddress: HitchRouteAddr? = null

    /**
     * The default of 0 matches neither ROLE_TYPE_PASSENGER (1) nor ROLE_TYPE_DRIVER (2) until a
     * caller assigns one of them.
     */
    var roleType: Int = 0

    var startAddress: HitchRouteAddr? = null
}

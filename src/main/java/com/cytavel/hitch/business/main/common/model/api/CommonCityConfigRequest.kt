/*
 * Request for the city-config action. The key field names the entry to fetch and is empty unless
 * set.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.cityConfig")
class CommonCityConfigRequest : HitchApiModel() {

    var key = ""
}

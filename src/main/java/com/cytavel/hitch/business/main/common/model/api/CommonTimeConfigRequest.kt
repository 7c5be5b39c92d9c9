/*
 * Request for the time-config action. It sends the start and end city codes, the distance, the
 * user id and an optional list of keys, and unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.biz.timeConfig")
class CommonTimeConfigRequest : HitchApiModel() {

    //出发点城市code
    var startCityCode: String = ""

    //目的地城市code
    var endCityCode: String = ""

    //距离
    var distance: Int = 0

    var userNewId: String = ""

    var keys: ArrayList<String>? = null
}

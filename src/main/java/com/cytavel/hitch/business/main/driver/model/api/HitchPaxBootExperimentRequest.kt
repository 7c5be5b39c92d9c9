/*
 * Request model for the hitch.passenger.bootExperiment action, sending one user id and ignoring
 * unknown JSON properties.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.bootExperiment")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxBootExperimentRequest : HitchApiModel() {

    /**
     * Starts as an empty string rather than null.
     */
    var userNewId: String = ""

}

package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The home-page experiment groups the driver userNewId is in.
 */
@ActionValue("hitch.driver.homePageExperiment")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHomePageExperimentRequest : HitchApiModel() {
    var userNewId: String? = null
}

/*
 * Request under action "driver.communicate.guide". It declares no properties, so only the action
 * name sets it apart from HitchApiModel.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("driver.communicate.guide")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCommunicateGuideRequest : HitchApiModel()

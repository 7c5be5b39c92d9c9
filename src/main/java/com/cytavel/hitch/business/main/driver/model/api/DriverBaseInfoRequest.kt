package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver's base registration info.
 */
@ActionValue("register.base.info")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverBaseInfoRequest : HitchApiModel()

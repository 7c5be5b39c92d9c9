/*
 * Body-less model for "taxi.driver.tabConfigInfo". It holds only what HitchApiModel holds, so its
 * action name alone sets it apart from the other models here.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("taxi.driver.tabConfigInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class EcoConfigRequest : HitchApiModel()

/*
 * Request model with no fields of its own, tagged with the driver match-list operation config
 * action; Jackson skips unknown JSON properties when reading it.
 */
package com.cytavel.hitch.business.home.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.matchListOperationConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class InsertFloorRequest : HitchApiModel()

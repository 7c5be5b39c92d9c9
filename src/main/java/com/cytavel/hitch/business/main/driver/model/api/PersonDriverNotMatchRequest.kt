/*
 * Request model for the hitch.driver.getHomePagePopup action. It declares no fields of its own, so
 * any request data comes from HitchApiModel.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.getHomePagePopup")
@JsonIgnoreProperties(ignoreUnknown = true)
class PersonDriverNotMatchRequest : HitchApiModel() {
}

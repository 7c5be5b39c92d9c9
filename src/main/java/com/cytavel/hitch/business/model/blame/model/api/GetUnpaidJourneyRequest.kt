/*
 * Adds no fields, so it carries only the inherited location and region values.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.getUnpaidJourneyList")
class GetUnpaidJourneyRequest:HitchApiModel(){
}

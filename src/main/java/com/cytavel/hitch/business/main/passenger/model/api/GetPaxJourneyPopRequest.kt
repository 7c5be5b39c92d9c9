/*
 * Request with no fields of its own; only the @ActionValue action name identifies the call.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.pax.journey.todo")
class GetPaxJourneyPopRequest: HitchApiModel()

/*
 * Request model that must be built with a user id, which cannot change after construction.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.getHistoryDestination")
class GetHistoryDestinationRequest(val userNewId:String) : HitchApiModel()

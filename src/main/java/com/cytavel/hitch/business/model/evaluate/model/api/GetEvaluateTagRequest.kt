package com.cytavel.hitch.business.model.evaluate.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the evaluation tag lists; carries only the inherited fields.
 */
@ActionValue("hitch.common.getEvaluateTag")
class GetEvaluateTagRequest : HitchApiModel()

package com.cytavel.hitch.business.model.evaluate.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the evaluation tags (EvaluateTagResult); it has no fields of its own.
 */
@ActionValue("hitch.common.commentTags")
class GetEvaluateTagRequest : HitchApiModel()

package com.cytavel.hitch.business.model.evaluate.model.entity

import java.io.Serializable

/**
 * The evaluation left on a journey: score (1 to 5), free text and the chosen tags.
 */
class EvaluateInfo(
    var commentScore: Int? = null,
    var commentContent: String? = null,
    var commentTags: ArrayList<EvaluateTag>? = null
) : Serializable

package com.cytavel.hitch.business.model.evaluate.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The evaluation left on a journey: its score (1 to 5), its tags and its text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EvaluateInfo(
    var commentScore: Int? = null,
    var commentTags: ArrayList<EvaluateTag>? = null,
    var commentContent: String? = null
) : Serializable

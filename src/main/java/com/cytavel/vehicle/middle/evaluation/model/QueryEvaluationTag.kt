package com.cytavel.vehicle.middle.evaluation.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The description and tags offered for one star score. */
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryEvaluationTag {
    var score: Int? = null
    var commentDescription: String? = null
    var tags: List<EvaluationTag>? = null
}

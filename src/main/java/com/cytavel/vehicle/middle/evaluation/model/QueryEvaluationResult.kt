package com.cytavel.vehicle.middle.evaluation.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** An evaluation already given: its score, the description shown for it, its tags and comment. */
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryEvaluationResult {
    var score: Double? = null
    var commentDescription: String? = null
    var tags: List<EvaluationTag>? = null
    var comment: String? = null
}

package com.cytavel.vehicle.middle.evaluation.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** One evaluation tag, as the tag list and a given evaluation carry it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class EvaluationTag {
    var tagText: String? = null
}

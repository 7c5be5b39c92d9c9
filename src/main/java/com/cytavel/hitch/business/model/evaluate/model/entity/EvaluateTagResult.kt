package com.cytavel.hitch.business.model.evaluate.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The evaluation tags offered per side: low stars are scores 1 to 3, high stars 4 and 5.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EvaluateTagResult(
    var passengerLowStar: ArrayList<EvaluateTag>? = null,
    var passengerHighStar: ArrayList<EvaluateTag>? = null,
    var driverLowStar: ArrayList<EvaluateTag>? = null,
    var driverHighStar: ArrayList<EvaluateTag>? = null
) : Serializable

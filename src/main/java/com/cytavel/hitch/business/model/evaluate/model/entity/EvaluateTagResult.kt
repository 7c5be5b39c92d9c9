package com.cytavel.hitch.business.model.evaluate.model.entity

/**
 * Tag lists offered per role and score band: low star is a score of 1 to 3, high star 4 to 5.
 */
class EvaluateTagResult(
    var passengerLowStar: ArrayList<EvaluateTag>? = null,
    var passengerHighStar: ArrayList<EvaluateTag>? = null,
    var driverLowStar: ArrayList<EvaluateTag>? = null,
    var driverHighStar: ArrayList<EvaluateTag>? = null
)

package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether the user, as userType (1 passenger, 2 driver), has still to pass the safety exam.
 */
@ActionValue("hitch.common.checkSafetyExam")
@JsonIgnoreProperties(ignoreUnknown = true)
class CheckSafetyExamRequest : HitchApiModel() {
    var userType: Int = 0
}

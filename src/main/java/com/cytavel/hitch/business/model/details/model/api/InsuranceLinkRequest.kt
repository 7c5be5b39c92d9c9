/*
 * Insurance-link request for one order and user type.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  安全中心
 */
@ActionValue(value = "com.cytavel.ecosafe.getInsuranceLink")
@JsonIgnoreProperties(ignoreUnknown = true)
class InsuranceLinkRequest : HitchApiModel() {
    /**
     * Empty by default, not null.
     */
    var orderGuid: String? = ""
    /**
     * Inferred as Int and stays 1 unless set.
     */
    var userType = 1
}

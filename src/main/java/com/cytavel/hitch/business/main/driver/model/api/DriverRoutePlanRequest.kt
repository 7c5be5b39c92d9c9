/*
 * Model for "driver.indexPage.routePlan" that holds start and end points as string latitude,
 * longitude and city code. All six are nullable and stay null until assigned.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("driver.indexPage.routePlan")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverRoutePlanRequest : HitchApiModel() {
    var endLat: String? = null
    var endCityCode: String? = null
    var endLon: String? = null
    var startCityCode: String? = null
    var startLat: String? = null
    var startLon: String? = null

    companion object {
        /**
         * Compile-time constant that is inlined wherever it is used. Nothing in this class reads
         * it.
         */
        const val ERROR_AUTH_FAIL = 302
    }
}

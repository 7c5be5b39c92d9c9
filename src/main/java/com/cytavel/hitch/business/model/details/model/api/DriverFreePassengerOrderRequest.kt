/*
 * Request under action "hitch.core.driver.freePassengerOrder". It carries the driver and passenger
 * order guids, an amount and a greeting, all null until set.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.core.driver.freePassengerOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverFreePassengerOrderRequest : HitchApiModel() {

    var driverOrderGuid: String? = null

    var freeAmount: Int? = null

    var greeting: String? = null

    var paxOrderGuid: String? = null

    /**
     * Result codes kept next to the request for callers to compare against. The request itself
     * never reads them.
     */
    companion object {

        //帐户余额不足
        const val FREE_RESULT_CODE_ACCOUNT_BALANCE_LOW = 651

        const val FREE_RESULT_CODE_HAS_DEDUCTED = 652

    }
}

package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The driver's cars from other businesses; null or empty when there are none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VehicleOtherCarResponse(
    var vehicleInfoList: List<VehicleInfo>? = null
) : Serializable

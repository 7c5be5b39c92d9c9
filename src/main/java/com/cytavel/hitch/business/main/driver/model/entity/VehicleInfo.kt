package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A car the driver has registered for another business, offered for reuse in hitch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VehicleInfo(
    var vehicleInfoGuid: String = "",
    var plateNum: String = "",
    var brandName: String = ""
) : Serializable {
    companion object {
        /** The row the car picker shows: plate, guid and brand, not yet selected. */
        fun convertToAuthingCarInfo(info: VehicleInfo): AuthingCarInfo =
            AuthingCarInfo(carCode = info.plateNum, carGuid = info.vehicleInfoGuid, carBrand = info.brandName)
    }
}

package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A driver's certifications, listed in this order: real name, licence, car, face and safety.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverCertInfo(
    var realName: DriverCertEntity? = null,
    var driverLicense: DriverCertEntity? = null,
    var driverCar: DriverCertEntity? = null,
    var driverFace: DriverCertEntity? = null,
    var driverSafe: DriverCertEntity? = null
) : Serializable

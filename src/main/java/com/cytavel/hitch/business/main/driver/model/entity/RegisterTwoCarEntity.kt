package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The answer to registering a reused car: the guid the car is registered under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RegisterTwoCarEntity(
    var vehicleInfoGuid: String? = null
) : Serializable

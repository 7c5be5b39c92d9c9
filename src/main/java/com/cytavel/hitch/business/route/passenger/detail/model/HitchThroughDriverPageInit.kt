/*
 * Serializable page start data; every field defaults to empty or zero.
 */
package com.cytavel.hitch.business.route.passenger.detail.model

import java.io.Serializable

data class HitchThroughDriverPageInit(
        val routerId: String = "",
        val driverOrderId: String = "",
        val source: Int = 0) : Serializable

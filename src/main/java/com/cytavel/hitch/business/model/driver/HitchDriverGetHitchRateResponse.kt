/*
 * Single nullable Double that holds the rate the request returns.
 */
package com.cytavel.hitch.business.model.driver

import java.io.Serializable

class HitchDriverGetHitchRateResponse : Serializable {

    var hitchRate: Double? = null
}

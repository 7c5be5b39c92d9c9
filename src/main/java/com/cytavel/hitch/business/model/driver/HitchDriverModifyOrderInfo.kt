/*
 * Serializable holder for an order's editable details: route endpoints, publish date, privacy rule
 * and seat count, each nullable and starting as null.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

class HitchDriverModifyOrderInfo : Serializable {
    var startAddress: HitchRouteAddr? = null
    var endAddress: HitchRouteAddr? = null
    var publishDate: String? = null
    var relativeFriend: Int? = null
    var seatCount: Int? = null
}

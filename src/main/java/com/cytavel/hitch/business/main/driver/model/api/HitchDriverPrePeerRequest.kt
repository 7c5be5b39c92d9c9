/*
 * Model for "hitch.driver.prePeer" that names a driver order, a passenger order and a
 * receiveProductCode. All three are nullable and null until assigned.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.prePeer")
class HitchDriverPrePeerRequest : HitchApiModel() {
    var driverOrderNo: String? = null
    var paxOrderNo: String? = null
    var receiveProductCode: Int? = null
}

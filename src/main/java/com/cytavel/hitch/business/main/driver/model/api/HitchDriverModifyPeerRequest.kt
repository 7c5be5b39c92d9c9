/*
 * Model for "hitch.driver.updatePeer" that names a driver order, a passenger order and a
 * peerStatus. All three are nullable and null until assigned.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.updatePeer")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverModifyPeerRequest : HitchApiModel() {
    var driverOrderNo: String? = null
    var paxOrderNo: String? = null
    var peerStatus: Int? = null
}

/*
 * Model for "hitch.driver.afterPeer" that names a driver order and a passenger order, both null
 * until set, plus a scene code.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.afterPeer")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverAfterPeerRequest : HitchApiModel() {
    var driverOrderNo: String? = null
    var paxOrderNo: String? = null
    /**
     * Starts as AFTER_PEER_SCENE_WAITING (1). Assign AFTER_PEER_SCENE_GO_TO (2) to select the
     * other scene.
     */
    var scene: Int = AFTER_PEER_SCENE_WAITING

    companion object {
        const val AFTER_PEER_SCENE_WAITING = 1
        const val AFTER_PEER_SCENE_GO_TO = 2
    }

}

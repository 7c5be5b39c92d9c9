/*
 * Request model for the action named in @ActionValue, carrying scene, a fixed channel, department
 * and visit.
 */
package com.cytavel.hitch.business.main.redpacket.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "activity.app.usageScene")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetHitchRedPacketRequest : HitchApiModel() {
    /**
     * Stays "-1" until a caller sets a scene.
     */
    var scene:String = "-1";//场景
    val channelId:String = "4"//渠道标识
    var department:String = "hitch"
    var visit: String? = null
}

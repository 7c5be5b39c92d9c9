/*
 * Request model that sends its data as one JSON string in param, which setParams builds from up to
 * four optional values.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.json.JSONObject

@ActionValue("activity.redpacket.applyPacket")
class ApplyPacketRequest : HitchApiModel() {
    /**
     * Stays null until setParams runs.
     */
    var param: String? = null

    fun setParams(
        channelId: String? = null,
        cityCode: String? = null,
        adCode: String? = null,
        orderId: String? = null
    ) {
        val json = JSONObject()
        // Each null argument is left out, so a call with no arguments gives "{}" and a call with
        // only cityCode "A" gives {"cityCode":"A"}.
        channelId?.let { json.put("channelId", it) }
        cityCode?.let { json.put("cityCode", it) }
        adCode?.let { json.put("adCode", it) }
        orderId?.let { json.put("orderId", it) }
        this.param = json.toString()
    }
}

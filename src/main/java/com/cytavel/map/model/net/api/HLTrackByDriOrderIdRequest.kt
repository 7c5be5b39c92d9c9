/*
 * Asks for the track toll information of a driver order, using its own action value and an
 * HLTrackByDriOrderIdArg1 payload.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.track.HLTrackByDriOrderIdArg1
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 作为根据司机订单id查询轨迹计费信息的 network 请求model
 **/

@ActionValue("map.sctx.track.toll.query")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLTrackByDriOrderIdRequest{

    /**
     * Starts null, and the class declares no superclass, unlike the BaseApiModel-based requests.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: HLTrackByDriOrderIdArg1? = null

    companion object {
        const val QUERY_TRACK_METHOD = "queryTrackTollInfo"
    }

}

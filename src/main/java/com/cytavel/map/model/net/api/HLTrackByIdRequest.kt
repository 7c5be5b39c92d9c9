/*
 * Carries a query for a track by id.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.track.DriverTrackArg1
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 作为根据id查询轨迹的 network 请求model
 **/

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLTrackByIdRequest{

    /**
     * Null by default, and the class shares the drive route action value but names queryTrack
     * through QUERY_TRACK_METHOD, reusing DriverTrackArg1 from the driver track request.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: DriverTrackArg1? = null

    companion object {
        const val QUERY_TRACK_METHOD = "queryTrack"
    }

}

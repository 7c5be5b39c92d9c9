/*
 * Describes a query for a driver's track, with a DriverTrackArg1 payload under its own action
 * value.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.track.DriverTrackArg1
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 作为查询司机轨迹的 network 请求model
 **/
@ActionValue("hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriverTrackRequest {
    /**
     * Starts null, and the class declares no superclass, so it inherits no BaseApiModel members.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: DriverTrackArg1? = null

    companion object {
        const val DRIVE_TRACK_METHOD = "sctxQueryDriverTrack"
    }
}

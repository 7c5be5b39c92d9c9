/*
 * Holds the request for drive route planning through a start, an end and possibly further points,
 * carried in a PointArg1 payload.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 用于根据起终点(2个或者以上）进行路线规划access服务的request model
 **/
@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDrivePointRequest : BaseApiModel(){

    /**
     * Defaults to an empty string rather than null, and not to DRIVE_POINT_METHOD, until a caller
     * assigns it.
     */
    var method: String? = ""
    var arg0: String? = null
    var arg1: PointArg1? = null

    companion object {
        const val DRIVE_POINT_METHOD = "optRouteStartEnd"
    }

}

/*
 * Carries a drive route planning call as a method name, an arg0 string and a RouteArg1 payload
 * under the drive action value.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 用于驾车路线规划接口的request model
 **/

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriveRouteRequest : BaseApiModel(){
    /**
     * Unlike the geocode models, this field starts null instead of holding DRIVE_ROUTE_METHOD.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: RouteArg1? = null

    companion object {
        const val DRIVE_ROUTE_METHOD = "driveRouteByServer"
    }
}

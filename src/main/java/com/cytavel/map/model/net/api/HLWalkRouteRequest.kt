/*
 * Models a walking route planning call, with a RouteArg1 payload under the walk action value.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 用于行走路线规划接口的request model
 **/
@ActionValue("hello.lbs.route.walk")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLWalkRouteRequest : BaseApiModel(){
    /**
     * Null until assigned, because WALK_ROUTE_METHOD is kept in the companion but not used as a
     * default here.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: RouteArg1? = null

    companion object {
        const val WALK_ROUTE_METHOD = "walkingRouteByServer"
    }
}

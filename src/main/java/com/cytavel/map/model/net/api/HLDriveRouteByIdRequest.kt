/*
 * Holds the parameters for a drive route lookup by id, under the same action value as the
 * point-based and server drive requests.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteByIdArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriveRouteByIdRequest : BaseApiModel(){
    /**
     * Null until assigned, because DRIVE_ROUTE_BYID_METHOD is not applied as a default here.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: RouteByIdArg1? = null

    companion object {
        const val DRIVE_ROUTE_BYID_METHOD = "driveRouteById"
    }
}

/*
 * Request for the action "hello.lbs.route.drive", carrying arg0, arg1 and a method name, all null
 * until set.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.route.drive")
class GetDriveRouteRequest: HitchApiModel(){
    companion object {
        /**
         * A ready-made value for the method field.
         */
        const val DRIVE_ROUTE_METHOD = "driveRouteByServer"
    }

    var arg0: String? = null
    var arg1: RouteArg1? = null
    var method: String? = null
}

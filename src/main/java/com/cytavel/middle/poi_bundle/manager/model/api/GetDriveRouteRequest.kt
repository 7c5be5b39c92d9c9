/*
 * Drive route request sent under the annotated action name. It inherits the position and region
 * fields from PoiApiModel.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriveRouteRequest : PoiApiModel() {
    companion object {
        const val DRIVE_ROUTE_METHOD = "driveRouteByServer"
    }

    var arg0: RouteArg0? = null
    var arg1: RouteArg1? = null
    /**
     * Stays null unless the caller sets it, for example to DRIVE_ROUTE_METHOD.
     */
    var method: String? = null
}

package com.cytavel.vehiclemap.component.route.model

import android.content.Context
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * What a drive route is queried for: its ends and via points, the car's plate, whether traffic is
 * drawn, the business asking (type "1" hitch, "2" eco), the route query type, and a callback run
 * once the route is calculated.
 */
class QueryDrivePathParam {
    var context: Context? = null

    var start: VehicleLatLng? = null

    var end: VehicleLatLng? = null

    var wayPoints: ArrayList<VehicleLatLng>? = null

    var plateNumber: String = ""

    var drawTmc: Boolean = false

    var businessType: String = ""

    var businessIdentify: String = ""

    var queryType: String = "drive_route_query_type_gd"

    var callbackCalculateDone: (() -> Unit)? = null
}

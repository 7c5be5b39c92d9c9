/*
 * Holds a ride's origin and destination; both stay null until set.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class RideRouteArg0(
    var origin: HLLatLonPoint? = null,
    var destination: HLLatLonPoint? = null
)

/*
 * Serializable route-choice result: start and end positions and a list of Path options. Each Path
 * holds Steps, and each Step holds Tmc segments.
 */
package com.cytavel.hitch.business.model.driver

import com.amap.api.services.route.DrivePath
import java.io.Serializable

class HitchDriverMatchRouteResponse : Serializable {
    var start: Position? = null

    var end: Position? = null

    var paths: List<Path>? = null


    class Position : Serializable {
        /**
         * Coordinates come as strings, so parse them before doing any math.
         */
        var longitude: String? = null
        var latitude: String? = null
        var address: String? = null
    }

    class Path : Serializable {
        var strategy: String? = null
        var distance: String? = null
        var duration: String? = null
        /**
         * Starts true, so every path counts as chosen unless the payload says otherwise.
         */
        var chosen: Boolean = true
        var steps: List<Step>? = null
        var trafficLights: Int? = null

        /**
         * Holds a map SDK DrivePath object next to the raw step data.
         */
        var drivePath: DrivePath? = null

    }

    class Step : Serializable {
        var points: String? = null
        var tmcs: List<Tmc>? = null
    }

    class Tmc : Serializable {
        var polyline: String? = null
        var status: String? = null
    }
}

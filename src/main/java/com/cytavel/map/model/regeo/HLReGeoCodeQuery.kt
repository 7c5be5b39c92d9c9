/*
 * Carries the inputs of one reverse-geocoding request: the point, key fields, caller identifiers
 * and search options. reGeoQueryType chooses between the two companion constants and defaults to
 * REGEO_QUERY_TYPE_GD, and radius defaults to 1000.
 */
package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint
import java.io.Serializable

class HLReGeoCodeQuery : Serializable {
    var point: HLLatLonPoint? = null
    var appKey: String = ""
    var secretKey: String = ""

    var businessIdentify: String = ""
    // The page that asks, for the request log
    var pageId: String = ""
    var reGeoQueryType: String = REGEO_QUERY_TYPE_GD
    var layLonType: String = "autonavi"
    var radius: Float = 1000f
    var status: String = "1"

    companion object {
        const val REGEO_QUERY_TYPE_GD: String = "regeo_query_type_gd"
        const val REGEO_QUERY_TYPE_HELLO: String = "regeo_query_type_hello"
    }

}

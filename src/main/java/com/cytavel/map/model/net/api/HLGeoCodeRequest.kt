/*
 * Models a geocoding request for an address, with its method name filled in from the start.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.geo.GeoArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 作为获取地址编码的 network 请求model
 **/

@ActionValue("hello.lbs.code.geo")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLGeoCodeRequest : BaseApiModel() {

    /**
     * Non-nullable and preset to GEO_CODE_METHOD, so a fresh instance already names its method and
     * Kotlin callers cannot set it to null.
     */
    var method:String = GEO_CODE_METHOD
    var arg0: String? = null
    var arg1: GeoArg1? = null

    companion object {
        const val GEO_CODE_METHOD = "geoCodingSearch"
    }
}

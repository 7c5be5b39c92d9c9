/*
 * Models a request for smart POI recommendations, reusing PoiArg1 for its payload.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 获取POI智能推荐点的 network 请求model
 **/
@ActionValue("hello.lbs.poi.smart")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLPoiSmartSearchRequest : BaseApiModel(){
    /**
     * Starts null, like arg0 and arg1, so a fresh instance has no method name until
     * SMART_POI_SEARCH_METHOD or another value is set.
     */
    var method: String? = null
    var arg0: String? = null
    var arg1: PoiArg1? = null

    companion object {
        const val SMART_POI_SEARCH_METHOD = "smartPoiSearch"
    }
}

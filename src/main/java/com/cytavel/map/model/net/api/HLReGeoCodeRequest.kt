/*
 * Holds a reverse geocoding request, with its method name preset.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.regeo.ReGeoArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 作为获取逆地址编码的 network 请求model
 **/
@ActionValue("hello.lbs.code.regeo")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLReGeoCodeRequest : BaseApiModel(){
    /**
     * Non-nullable and initialised to REGEO_CODE_METHOD, so a fresh instance already holds the
     * method name and Kotlin code cannot set it to null.
     */
    var method:String = REGEO_CODE_METHOD
    var arg0: String? = null
    var arg1: ReGeoArg1? = null

    companion object {
        const val REGEO_CODE_METHOD = "reGeoCodingSearch"
    }
}

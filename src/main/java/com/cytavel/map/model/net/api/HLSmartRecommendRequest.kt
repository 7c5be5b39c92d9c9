/*
 * Holds a request for smart recommended stops, under the same action value as the plain recommend
 * request.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.recommend.SmartRecommendArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 获取智能推荐出发点的 network 请求model
 **/
@ActionValue("hello.lbs.recommend.stops")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLSmartRecommendRequest : BaseApiModel(){
    /**
     * Preset to RECOMMEND_CODE_METHOD_SMART and non-nullable, and this value together with the
     * SmartRecommendArg1 payload sets it apart from HLRecommendRequest.
     */
    var method: String = RECOMMEND_CODE_METHOD_SMART
    var arg0: String? = null
    var arg1: SmartRecommendArg1? = null

    companion object {
        const val RECOMMEND_CODE_METHOD_SMART = "smartRecommendStop"
    }

}

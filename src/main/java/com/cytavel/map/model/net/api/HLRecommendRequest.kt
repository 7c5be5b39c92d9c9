/*
 * Carries a request for recommended pick-up stops, with the method preset to
 * RECOMMEND_CODE_METHOD.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.recommend.RecommendArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 获取推荐出发点的 network 请求model
 **/

@ActionValue("hello.lbs.recommend.stops")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLRecommendRequest : BaseApiModel(){
    /**
     * Non-nullable, and the smart recommend request uses the same action value but differs by this
     * method name and by its argument type.
     */
    var method: String = RECOMMEND_CODE_METHOD
    var arg0: String? = null
    var arg1: RecommendArg1? = null

    companion object {
        const val RECOMMEND_CODE_METHOD = "recommendStopSearch"
    }
}

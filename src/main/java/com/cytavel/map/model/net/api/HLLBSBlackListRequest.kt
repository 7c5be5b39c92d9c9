/*
 * Holds a request for the front-end blacklist as a method name, an arg0 string and a BlackListArg1
 * payload.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.blacklist.BlackListArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 对应 公共管理（取得前端黑名单）
 **/
@ActionValue("hello.lbs.front.black")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLLBSBlackListRequest : BaseApiModel(){
    /**
     * Null until a caller assigns it, for example GET_FRONT_BLACKLIST_METHOD.
     */
    var method:String? = null
    var arg0: String? = null
    var arg1: BlackListArg1? = null

    companion object {
        const val GET_FRONT_BLACKLIST_METHOD = "getFrontBlacklist"
    }
}

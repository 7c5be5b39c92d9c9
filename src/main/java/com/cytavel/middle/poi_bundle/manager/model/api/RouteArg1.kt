/*
 * Holds four string fields (timestamp, appKey, source and signature), each empty by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteArg1 (
        //时间戳
        var timestamp: String = "",
        //appKey
        var appKey: String = "",
        //请求数据来源
        var src: String = "",
        //签名
        var signature: String = ""
)

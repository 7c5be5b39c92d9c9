package com.cytavel.map.model.poi

/**
 * All fields start as empty strings until they are set.
 */
class PoiArg1 {
    // 时间戳
    var timestamp: String = ""

    // 业务方key
    var appKey: String = ""

    // 业务方source
    var src: String = ""

    // poi 签名
    var signature: String = ""

}

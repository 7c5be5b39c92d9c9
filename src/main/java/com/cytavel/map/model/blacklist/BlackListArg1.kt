package com.cytavel.map.model.blacklist

/**
 * 黑名单配置第二个参数
 */
data class BlackListArg1(
    var appKey: String = "", //appKey
    var timestamp: String = "", //时间戳
    var src: String = "", //来源
    var signature: String = "", //签名
)

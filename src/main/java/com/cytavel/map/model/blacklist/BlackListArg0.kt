package com.cytavel.map.model.blacklist

/**
 * 黑名单配置第一个参数
 */
data class BlackListArg0(
    var appKey: String = "", //appKey
    var method: String = "", //业务类型
    var platform: String = "", //平台
)

package com.cytavel.map.model.blacklist

import java.util.ArrayList

/**
 * 黑名单配置信息
 */
data class BlackListItem(
    var appkey: String = "", //appKey
    var method: String = "", //业务类型
    var businessIdentifier: String = "", //业务标识
    var versions: List<String> = ArrayList(), //版本号列表
)

package com.cytavel.map.model.blacklist

import java.util.ArrayList

/**
 * 黑名单配置信息
 */
data class BlackListData(
    var blacklist: ArrayList<BlackListItem> = ArrayList() //黑名单列表
)

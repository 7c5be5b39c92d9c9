package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/**
 * 首页+tab实体类
 */
data class TabInfoEntity(var backgroundInfo: BackgroundInfo? = null, var tabInfoList: List<TabInfo>? = null) : Serializable {
}

package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/**
 * 背景信息
 */
data class BackgroundInfo(
    //背景图地址
    var picUrl: String? = null,
    //背景图后缀
    var suffix: String? = null,
    //过期时间
    var endTime: Long? = null,
    //是否开启热缓存
    var useCache: Int? = 1,
    //tab选中颜色
    var checkedColor: String? = null,
    //tab未选中颜色
    var uncheckedColor: String? = null
) : Serializable

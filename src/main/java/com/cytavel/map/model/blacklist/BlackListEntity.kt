package com.cytavel.map.model.blacklist

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 黑名单配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BlackListEntity(
    var status: Int = 0, //请求结果
    var infoCode: Int = 0, //错误的代码
    var info: String = "", //错误信息
    var data: BlackListData? = null, //信息
)

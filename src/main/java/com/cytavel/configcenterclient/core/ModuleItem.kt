package com.cytavel.configcenterclient.core

import java.io.Serializable

/**
 * ModuleItem
 *
 * @param moduleCode        配置中心模块编码
 * @param appVersion        当前SDK 匹配的App版本号
 * @param dataVersion       配置数据版本
 * @param sign              数据签名信息
 * @param data              配置数据列表
 */
data class ModuleItem(
        var moduleCode: String = "",
        var appVersion: String = "",
        var dataVersion: Int,
        var sign: String? = null,
        var data: List<ConfigItem>?
) : Serializable {

    /**
     * Here data is left null, while the four-argument constructor sets an empty list, so readers
     * must handle both.
     */
    constructor() : this("", "", 0, null, null)

    constructor(moduleCode: String, appVersion: String, dataVersion: Int, sign: String?) :
            this(moduleCode, appVersion, dataVersion, sign, emptyList())

}

package com.cytavel.configcenterclient.core

/**
 * 模块信息
 */
internal data class ModuleMetaInfo(
        var moduleCode: String,
        var appVersion: String?,
        var dataVersion: Int
)

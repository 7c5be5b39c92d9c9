package com.cytavel.hitch.business.securitycenter.model.entity

/**
 * 模块 - 安全专栏
 */
data class SecurityCenterColumn(
    var title: String? = "",
    var moreUrl: String? = "",
    var columnItems: List<ColumnItem>? = null,
    var moreFlag: Boolean = true
)

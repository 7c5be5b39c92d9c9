package com.cytavel.hitch.business.model.model.entity

/**
 * 乘客选择的包车配置项
 */
data class HitchTripRequireItem(
        var content: String?, var checked: Boolean
)

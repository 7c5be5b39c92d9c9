package com.cytavel.hitch.business.main.common.model.entity

/**
 * 灰度请求的
 */
data class HitchGreyEntity(
    var greyKey: String = "",
    var greyResult: Boolean = false,
    var versionArgs: VersionArgs? = null
)

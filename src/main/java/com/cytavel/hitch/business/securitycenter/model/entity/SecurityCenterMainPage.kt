package com.cytavel.hitch.business.securitycenter.model.entity

/**
 * 实体 - 安全中心主页
 */
data class SecurityCenterMainPage(
    var passengerTips: List<SecurityCenterTip>? = null,
    var driverTips: List<SecurityCenterTip>? = null,
    var securityColumn: SecurityCenterColumn? = null,
    var ecsortSet: SecurityCenterSettings? = null,
    var lessons: SecurityCenterLessons? = null
)

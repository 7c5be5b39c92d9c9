/*
 * Carries a driver audit's submit code and status, defaulting to -1 and -100.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

data class DriverAudit(
    var code: Int = -1,                 //认证提交码
    var auditStatus: Int = -100         //需要跳转的登录页
)

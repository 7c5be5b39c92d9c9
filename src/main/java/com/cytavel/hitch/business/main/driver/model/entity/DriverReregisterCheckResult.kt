/*
 * Holds a driver re-registration check result; Jackson skips unknown JSON fields and each absent
 * property keeps its default.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverReregisterCheckResult(
    var interceptResult: Boolean = false, // 是否拦截
    var logoutTime: String = "",// 退出时间
    var reRegisterTime: String = "",// 可重新注册时间
    var reRegisterDay: Int = 0 // 退出几天后可以重新注册
)

package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安全中心主页面: tips for the passenger or the driver, a column of articles and the settings list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SecurityMainResult(
    var passengerTips: List<SecurityCenterTip>? = null,
    var driverTips: List<SecurityCenterTip>? = null,
    var securityColumn: SecurityCenterColumn? = null,
    var ecsortSet: SecurityCenterSettings? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class SecurityCenterTip(var icon: String? = null, var content: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class SecurityCenterColumn(
    var title: String? = null,
    var moreUrl: String? = null,
    var columnItems: List<ColumnItem>? = null,
    var moreFlag: Boolean = true
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ColumnItem(var title: String? = null, var url: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class SecurityCenterSettings(var title: String? = null, var setList: List<SettingItem>? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class SettingItem(
    var title: String? = null,
    var type: Int? = null,
    var url: String? = null,
    var status: Int = 0
)

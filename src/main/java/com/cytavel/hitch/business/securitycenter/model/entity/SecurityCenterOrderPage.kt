/*
 * Page-level container of nullable lists: tips, order details, settings, sound records and
 * warnings, each defaulting to null.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

data class SecurityCenterOrderPage(
        var safeCenterTips: List<SecurityCenterOrderTip>? = null,
        var safeCenterDetail: List<SecurityOrderEntity>? = null,
        //设置列表
        var itemList: List<SecurityOrderSettings>? = null,
        var soundRecords: List<SoundRecord>? = null,
        var warnInfos: List<SecurityWarningInfo>? = null
)

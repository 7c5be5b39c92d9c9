package com.cytavel.vehicle.ui.drivervip.data.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The expire reminder: the DSL dialog (dslUrl, data) and its show rules. intervalTime is in
 * seconds; a null ifPopWindow does not block the dialog.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipExpireResult {
    var dslUrl: String? = null
    var data: HashMap<String, Any?>? = null
    var popType: Int? = null
    var vipExpireTime: Long? = null
    var intervalTime: Int? = null
    var popTimesOneDay: Int? = null
    var totalPopTimes: Int? = null
    var ifPopWindow: Boolean? = null
}

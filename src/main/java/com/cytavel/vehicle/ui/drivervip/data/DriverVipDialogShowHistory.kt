package com.cytavel.vehicle.ui.drivervip.data

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the expire reminder remembers of its shows for one user and popType (kept as JSON in the
 * driver member preferences). A history is written after a show, so a new one counts that show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverVipDialogShowHistory(
    var vipExpireTime: Long = 0L,
    var lastPopupTimeStamp: Long = 0L,
    var popupShownTodayCount: Int = 1,
    var popupShowTotalCount: Int = 1,
)

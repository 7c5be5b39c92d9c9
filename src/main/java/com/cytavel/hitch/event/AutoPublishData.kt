/*
 * Holds data for automatic order publishing. Every field has a default, so it can be built with no
 * arguments and its addresses start null.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

data class AutoPublishData( //自动发单数据
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null,
    var pubSource: String = "1",
    var platformType: String = "",
    var startTime: String = "", //出发时间，未选时为空
    var passengerCount: Int = 0 //座位数，未选时为0
)

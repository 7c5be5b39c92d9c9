/*
 * Holds a pooling flag fixed at construction, plus mutable match, order and journey fields that
 * default to empty strings, zero or null.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo

class ReceiveOrderSuccessEvent(val poolingOrder: Boolean = false) {
    var matchCount: Int = 0
    var matchDriverInfo: MatchDriverInfo? = null
    var orderGuid: String = ""
    var orderTip: String = ""

    // 接单后的司机、乘客行程，拼单来源和选中的拼友单
    var driverJourneyGuid: String = ""
    var paxJourneyGuid: String = ""
    var poolFrom: Int = 0
    var selectedPaxOrder: MatchDriverInfo? = null
}

/*
 * Wraps an HLSCTXPaxOrderEntity with an arrival timestamp and a waiting time, each defaulting to
 * zero.
 */
package com.cytavel.mapeco.order.model

import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

data class HLPaxOrderEntity(
    var hLSCTXPaxOrderEntity: HLSCTXPaxOrderEntity = HLSCTXPaxOrderEntity(),
    var arrivalTimestamp: Long = 0,
    var waitingTime: Long = 0,
)

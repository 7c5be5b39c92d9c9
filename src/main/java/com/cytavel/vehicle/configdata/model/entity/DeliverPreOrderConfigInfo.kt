package com.cytavel.vehicle.configdata.model.entity

/**
 * Non-null default, so callers need no null check when none is supplied.
 */
data class DeliverPreOrderConfigInfo(
    var paxPublishTimeConfig: PaxPublishTimeConfig = PaxPublishTimeConfig()
)

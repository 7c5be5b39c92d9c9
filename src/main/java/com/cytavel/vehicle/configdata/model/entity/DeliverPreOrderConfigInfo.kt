/*
 * Wraps one PaxPublishTimeConfig, which defaults to a newly constructed instance rather than null.
 */
package com.cytavel.vehicle.configdata.model.entity

import com.cytavel.express.repo.deliver.model.PaxPublishTimeConfig

data class DeliverPreOrderConfigInfo(
    var paxPublishTimeConfig: PaxPublishTimeConfig = PaxPublishTimeConfig()
)

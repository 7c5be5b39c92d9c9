/*
 * Wraps the publish-time config, defaulting to a freshly constructed instance when none is given.
 */
package com.cytavel.express.repo.deliver.model

data class DeliverPreOrderConfigInfo(
        var paxPublishTimeConfig: PaxPublishTimeConfig = PaxPublishTimeConfig()
)

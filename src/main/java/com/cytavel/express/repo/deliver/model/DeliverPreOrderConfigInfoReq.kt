/*
 * Request for publish-time config that requires a city code, since the field has no default.
 */
package com.cytavel.express.repo.deliver.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.common.getDeliverPublishTimeConfig")
data class DeliverPreOrderConfigInfoReq(
        var cityCode: String
)

/*
 * Defines the request that carries one journey ID and is tagged with an @ActionValue name.
 */
package com.cytavel.express.repo.auxiliary.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("auxiliary.deliver.autoshare.shareConfigs")
class ShareConfigReq(//行程ID
    val paxJourneyId: String
)

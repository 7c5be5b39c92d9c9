package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The partners an "AdAlliance" creative may be filled from, and how they are bid for.
 */
data class AdAllianceMapping(
    var thirdMappings: List<ThirdPartner?>? = null,
    var config: BiddingConfig? = null
) : Serializable {

    data class BiddingConfig(
        var timeout: Long? = null,
        var bidFloorStrategy: Int? = null,
        var backupStrategy: Int? = null,
        var bidFloor: Float? = null
    ) : Serializable
}

package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * One partner of an ad-alliance mapping: its app, media secret and ad units.
 */
data class ThirdPartner(
    var thirdPartner: String? = null,
    var thirdPartnerAppId: String? = null,
    var thirdPartnerMediaSecret: String? = null,
    var unitMappings: List<ThirdPartnerUnit?>? = null
) : Serializable

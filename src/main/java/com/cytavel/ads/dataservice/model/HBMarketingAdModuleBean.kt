package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The home marketing module as the home page hands it on: the sources of its ad positions.
 */
data class HBMarketingAdModuleBean(
    var adm: List<HBAdSourcesBean>? = null
) : Serializable

package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * hitch.common.cityList
 */
@ActionValue("hitch.common.cityList")
class HLPHPOICityListRequest(
    val businessType: Int? = null,
    val selectCityCode: String? = null,
    val type: String? = null,
    val roleType: String = "0",
    val scene: String = "2"
) : HLPHPOIApiModel()

/*
 * Carries the history, hot and open city lists; each list starts as null until it is set.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.business.search.model.HLPHPOICity

/**
 * @desc 城市列表
 */
class HLPHPOICityListResult {
    var historyCityList: List<HLPHPOICity>? = null
    var hotCityList: List<HLPHPOICity>? = null
    var openCityList: List<HLPHPOICity>? = null
}

/*
 * Grouped row, such as hot or history cities, that holds its own list of cities.
 */
package com.cytavel.poi.business.search.model

class HLPHPOISpecialCity : HLPHPOIBaseCity() {
    var specialCityText: String? = null

    /**
     * Defaults to 0, which is CITY_SPECIAL_HOT.
     */
    var specialType: Int = 0

    var cityList: List<HLPHPOIBaseCity>? = null

    override fun getItemType(): Int = CITY_TYPE_SPECIAL
}

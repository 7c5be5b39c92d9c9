/*
 * Ordinary city row with an optional spelling, reporting the normal item type.
 */
package com.cytavel.poi.business.search.model

class HLPHPOICity: HLPHPOIBaseCity() {
    // 城市首个字母拼写
    var spelling: String? = null

    override fun getItemType(): Int = CITY_TYPE_NORMAL

}

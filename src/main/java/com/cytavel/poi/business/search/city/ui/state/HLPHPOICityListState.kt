/*
 * Holds city list contents, grouping and letter-bar data, and an integer tag for the data's
 * origin.
 */
package com.cytavel.poi.business.search.city.ui.state

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

data class HLPHPOICityListState(
    val cityList: List<HLPHPOIBaseCity>? = null,
    val showCityGroupItemDecoration: Boolean = false,
    val cityGroupMap: Map<Int, String>? = null,
    val showLettersBar: Boolean = false,
    val letters: List<String>? = null,
    val dataSource: Int = DATA_SOURCE_LOCAL
) {

    companion object {

        const val DATA_SOURCE_LOCAL = 0

        const val DATA_SOURCE_REMOTE = 1

    }
}

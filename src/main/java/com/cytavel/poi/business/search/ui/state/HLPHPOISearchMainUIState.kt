package com.cytavel.poi.business.search.ui.state

import com.cytavel.mvi.core.UIState

/**
 * A fresh state uses PAGE_TYPE_DEFAULT, allows search and shows map select, with empty city and
 * search text.
 */
data class HLPHPOISearchMainUIState(
    val displayPageType: Int = PAGE_TYPE_DEFAULT,
    val displayCityName: String = "",
    val cityNameHint: String = "",
    val cityClickMarkVisible: Boolean = false,
    val poiSearchAble: Boolean = true,
    val poiSearchText: String = "",
    val poiSearchHint: String = "",
    val mapSelectVisible: Boolean = true
) : UIState {

    // Values for displayPageType
    companion object {
        const val PAGE_TYPE_NONE = 0

        const val PAGE_TYPE_DEFAULT = 1
    }
}

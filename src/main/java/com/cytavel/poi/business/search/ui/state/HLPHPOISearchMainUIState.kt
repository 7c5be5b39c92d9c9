package com.cytavel.poi.business.search.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.business.search.view.addresssearch.AddressSearchBarModel

/**
 * A fresh state uses PAGE_TYPE_DEFAULT, allows search and shows map select, with empty city and
 * search text and no waypoints.
 */
data class HLPHPOISearchMainUIState(
    val displayPageType: Int = PAGE_TYPE_DEFAULT,
    val displayCityName: String = "",
    val cityNameHint: String = "",
    val cityClickMarkVisible: Boolean = false,
    val poiSearchAble: Boolean = true,
    val poiSearchText: String = "",
    val poiSearchHint: String = "",
    val mapSelectVisible: Boolean = true,
    // 途经点输入框文案，按途经点顺序
    val waypointNames: List<String> = emptyList()
) : UIState {

    // What the search bar shows, rebound whenever one of its parts changes
    val searchBarModel: AddressSearchBarModel
        get() = AddressSearchBarModel(
            displayCityName, cityNameHint, cityClickMarkVisible, poiSearchAble, poiSearchText,
            poiSearchHint, mapSelectVisible, waypointNames
        )

    // Values for displayPageType
    companion object {
        const val PAGE_TYPE_NONE = 0

        const val PAGE_TYPE_DEFAULT = 1
    }
}

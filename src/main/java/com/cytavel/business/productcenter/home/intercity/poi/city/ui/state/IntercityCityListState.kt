package com.cytavel.business.productcenter.home.intercity.poi.city.ui.state

import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity

/**
 * The cities shown; cityGroupMap maps the position of each group's first city to its letter, and
 * letters are the map's values in order.
 */
data class IntercityCityListState(
    val cityList: List<IntercityCity>? = null,
    val showCityGroupItemDecoration: Boolean = false,
    val cityGroupMap: Map<Int, String>? = null,
    val showLettersBar: Boolean = false,
    val letters: List<String>? = null
)

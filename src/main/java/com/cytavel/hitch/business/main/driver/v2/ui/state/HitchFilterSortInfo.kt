/*
 * Sort option with an optional title and type code, plus a highlight flag that defaults to false.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterSortInfo(
    val title: String? = null,
    val type: Int? = null,
    val highLight: Boolean = false
) {
    /**
     * Sort type codes numbered 1 to 4: default, time, distance and price.
     */
    companion object {
        const val FILTER_SORT_DEFAULT = 1
        const val FILTER_SORT_TIME = 2
        const val FILTER_SORT_DISTANCE = 3
        const val FILTER_SORT_PRICE = 4
    }
}

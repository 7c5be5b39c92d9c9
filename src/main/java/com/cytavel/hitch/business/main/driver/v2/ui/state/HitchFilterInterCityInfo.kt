/*
 * Pairs a nullable selected filter with a list of city items, which is empty by default.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterInterCityInfo(
    val selectFilter: String? = null,
    val cities: List<HitchFilterInterCityItemInfo> = emptyList(),
)

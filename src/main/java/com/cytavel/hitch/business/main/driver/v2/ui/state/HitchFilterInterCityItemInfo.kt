/*
 * City entry whose natural ordering compares only the city's spelling string.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterInterCityItemInfo(
    val type: Int,
    val title: String = "",
    val city: HitchFilterDistrictAndCountyItemInfo? = null
) : Comparable<HitchFilterInterCityItemInfo> {

    override fun compareTo(other: HitchFilterInterCityItemInfo): Int {
        // A missing city or spelling becomes an empty string, so such items sort before any item
        // with a non-empty spelling.
        val thisSpell = city?.citySpell.orEmpty()
        val otherSpell = other.city?.citySpell.orEmpty()
        return thisSpell.compareTo(otherSpell)
    }
}

/*
 * Holds one city's passenger total and optional area item list; instances sort by citySpell.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import java.util.ArrayList

class CityWidePassengers : Serializable, Comparable<CityWidePassengers> {
    var citySpell: String = ""
    var cityCode: String = ""
    var cityName: String = ""
    var total = 0
    var itemList: ArrayList<AreaItem>? = null
    /**
     * Case-sensitive string order on citySpell only, so cities with equal spells tie at 0.
     */
    override fun compareTo(other: CityWidePassengers): Int {
        return citySpell.compareTo(other.citySpell)
    }
}

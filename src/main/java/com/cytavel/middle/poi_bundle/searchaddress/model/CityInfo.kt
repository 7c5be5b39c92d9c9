/*
 * Holds one city for a list, with cityName as display text and spelling as index key; equality and
 * hashing use only cityCode.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CityInfo (
    var cityCode: String? = "",
    var cityName: String? = "",
    var isHistory: Boolean = false,
    var spelling: String? = null,
): CityItemInterface {

    override fun getDisplayInfo(): String = cityName ?: ""

    override fun getItemForIndex(): String = spelling ?: ""

    override fun equals(other: Any?): Boolean {
        // Kotlin's null-safe equals makes two null codes equal.
        return other is CityInfo && cityCode.equals(other.cityCode)
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + (cityCode?.hashCode() ?: 0)
        return result
    }

}

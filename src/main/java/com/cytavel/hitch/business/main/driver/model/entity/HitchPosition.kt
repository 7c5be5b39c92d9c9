/*
 * Holds a location as short and long address text plus city and ad codes and names, bound from
 * JSON with unknown keys ignored. Its content-based equals and hashCode cover all six strings, and
 * HitchDriverOrderInProgressInfo uses them when comparing its start and end positions.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPosition {

    /**
     * 简短地址
     */
    var shortAddr = ""

    /**
     * 详细地址
     */
    var longAddr = ""

    var cityCode = ""

    var cityName = ""

    var adCode = ""

    var adName = ""

    /**
     * Two positions are equal only when all six strings match exactly. For example, the same
     * cityCode with a different shortAddr is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HitchPosition

        if (shortAddr != other.shortAddr) return false
        if (longAddr != other.longAddr) return false
        if (cityCode != other.cityCode) return false
        if (cityName != other.cityName) return false
        if (adCode != other.adCode) return false
        if (adName != other.adName) return false

        return true
    }

    /**
     * Combines the same six fields in the same order as equals, so equal positions always produce
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = shortAddr.hashCode()
        result = 31 * result + longAddr.hashCode()
        result = 31 * result + cityCode.hashCode()
        result = 31 * result + cityName.hashCode()
        result = 31 * result + adCode.hashCode()
        result = 31 * result + adName.hashCode()
        return result
    }

}

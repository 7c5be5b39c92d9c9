/*
 * City entry for the city picker; null code, name or spelling fall back to empty strings.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.searchaddress.citywidget.CityItemInterface
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CityInfo(
    var cityCode: String? = "",
    var cityName: String? = "",
    /**
     * 是否是历史城市数据
     */
    var isHistory: Boolean = false,
    /**
     * 城市首字母
     */
    var spelling: String? = null
) : CityItemInterface {
    override fun getItemForIndex(): String {
        return spelling ?: ""
    }

    override fun getDisplayInfo(): String {
        return cityName ?: ""
    }

    /**
     * Only cityCode decides equality, so entries differing just in name or history flag count as
     * duplicates.
     */
    override fun equals(other: Any?): Boolean {
        return other is CityInfo && cityCode.equals(other.cityCode)
    }

    override fun hashCode(): Int {
        var result = 17
        // Hash mirrors equals; a null cityCode gives 31 * 17 + 0 = 527.
        result = 31 * result + (cityCode?.hashCode() ?: 0)
        return result
    }
}

/*
 * Holds a city name and code.
 */
package com.cytavel.hitch.business.model.driver.entity

class HitchDriverFilterCitySelectEntity(
    var cityName: String = "",
    var cityCode: String = "") {

    companion object {

        /**
         * Makes a separate instance with the same fields, so later edits to either don't affect
         * the other.
         */
        fun convert(info: HitchDriverFilterCitySelectEntity) = HitchDriverFilterCitySelectEntity(
                info.cityName,
                info.cityCode)
    }
}

/*
 * Pairs a city code and name with a business scene.
 */
package com.cytavel.hitch.business.model.model.entity

data class CityInfoWithBizScene(
    var bizScene: String? = null,
    var cityCode: String? = "",
    var cityName: String? = ""
)

/*
 * Pairs a title, which defaults to 城市, with a selected-city list that stays null until it is
 * assigned.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity

class DriverLastSelectedCityData {
    var title = "城市"
    var selectCity: MutableList<HitchDriverFilterCitySelectEntity>? = null
}

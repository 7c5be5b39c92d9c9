package com.cytavel.travel.service.services.TravelTab.model

/**
 * A travel tab style: its colour theme and the business type (order type) it belongs to.
 */
class TravelTabStyleData {
    var themeStyle: TravelTabThemeStyleEnum? = null
    var type: Int = 0
}

enum class TravelTabThemeStyleEnum {
    BLUE
}

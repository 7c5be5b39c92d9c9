package com.cytavel.travel.service.services.TravelTab

import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData

/**
 * Holds the style the travel tab is drawn with; the last business to set one wins.
 */
class TravelTabStyleService {

    var tabStyle: TravelTabStyleData? = null
        private set

    fun setTabStyle(style: TravelTabStyleData) {
        tabStyle = style
    }
}

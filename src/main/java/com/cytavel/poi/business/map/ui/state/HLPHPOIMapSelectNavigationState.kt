/*
 * Holds the navigation bar's city and address texts and a start-type flag.
 */
package com.cytavel.poi.business.map.ui.state

data class HLPHPOIMapSelectNavigationState(
    val displayCityName: String = "",
    val cityNameHint: String = "",
    val poiAddressHint: String = "",
    val isStartType: Boolean = false
    )

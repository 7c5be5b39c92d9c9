/*
 * Holds two string constants labelling navigation types, usable wherever Kotlin requires a
 * compile-time constant.
 */
package com.cytavel.map.navigator.config

object HelloNaviConfig {

    const val gdNaviType = "GD_NAVI"

    const val bdNaviType = "BD_NAVI"
}

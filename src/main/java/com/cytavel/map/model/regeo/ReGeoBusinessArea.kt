/*
 * Holds four string fields, with location kept as text, all empty by default.
 */
package com.cytavel.map.model.regeo

data class ReGeoBusinessArea(
    var businessArea: String = "",
    var location: String = "",
    var name: String = "",
    var id: String = ""
)

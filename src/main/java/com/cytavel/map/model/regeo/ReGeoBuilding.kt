/*
 * Holds a name and a type as strings, both empty by default.
 */
package com.cytavel.map.model.regeo

data class ReGeoBuilding(
    var name: String = "",
    var type: String = ""
)

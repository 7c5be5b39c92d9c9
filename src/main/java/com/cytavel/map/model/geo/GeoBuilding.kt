/*
 * Pairs a building name with its type, both empty strings by default.
 */
package com.cytavel.map.model.geo

data class GeoBuilding(var name: String = "", var type: String = "")

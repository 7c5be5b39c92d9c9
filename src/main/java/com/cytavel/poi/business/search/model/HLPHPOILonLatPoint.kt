/*
 * Longitude and latitude pair, both kept as strings rather than numbers.
 */
package com.cytavel.poi.business.search.model

class HLPHPOILonLatPoint(
    val lon: String,
    val lat : String
)

/*
 * Holds search keywords and a mutable list of city names, both empty by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class SuggestionData (
        var keywords: String = "",
        var cities: MutableList<String> = mutableListOf()
)

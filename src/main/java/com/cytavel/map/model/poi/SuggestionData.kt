/*
 * Suggestion part of a search response, holding keyword text and city names.
 */
package com.cytavel.map.model.poi

class SuggestionData {
    var keywords: String = ""
    var cities: MutableList<String> = mutableListOf()
}

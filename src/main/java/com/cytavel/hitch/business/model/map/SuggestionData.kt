/*
 * A keywords string plus a cities list; each instance gets its own empty list.
 */
package com.cytavel.hitch.business.model.map

data class SuggestionData(
    var keywords: String = "",
    var cities: MutableList<String> = mutableListOf()
) {
}

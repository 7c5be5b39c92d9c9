/*
 * Holds the search hint and the typed text, and toMap writes a null search string as an empty
 * string.
 */
package com.cytavel.middle.poi_bundle.search.model

class PoiInputInfo(var hintString: String, var searchString: String?) {
    fun toMap(): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("hintString", hintString)
            put("searchString", searchString ?: "")
        }
    }
}

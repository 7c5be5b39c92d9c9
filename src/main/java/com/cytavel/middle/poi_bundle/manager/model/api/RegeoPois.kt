/*
 * One POI entry in which every field, distance and location included, is a string.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoPois(
    var id: String = "",
    var name: String = "",
    var type: String = "",
    var distance: String = "",
    var location: String = "",
    var address: String = ""
)

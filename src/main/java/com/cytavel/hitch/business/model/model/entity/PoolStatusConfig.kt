/*
 * Holds selected and unselected tile image URLs for the pool and independent modes.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PoolStatusConfig(
    var pool: ConfigDetail? = null,
    var independent: ConfigDetail? = null
) {
    /**
     * Either mode stays null when missing from JSON.
     */
    data class ConfigDetail(
        var selectedTileMainImageUrl: String = "",
        var tileMainImageUrl: String = "",
        var selectedTileCornerImageUrl: String = "",
        var tileCornerImageUrl: String = ""
    )
}

package com.cytavel.library.lego.helper.grid.model

import java.io.Serializable

/**
 * The corner mark the server puts on a grid item. A mark that carries an id is shown.
 */
data class GridCornerMarkDisplayEntity(
    var guid: String? = null,
    var gridName: String? = null,
    var resourceType: Int? = null,
    var slotId: String? = null,
    var creativeId: String? = null
) : Serializable {

    fun isCornerShow(): Boolean = !guid.isNullOrEmpty()

    /** The corner mark's tracking fields, under the same keys as its exposure. */
    fun createTrackCornerInfo() = hashMapOf<String, String>().also {
        it["id"] = guid ?: ""
        it["gridName"] = gridName ?: ""
        it["corner_type"] = "$resourceType"
        it["slotId"] = slotId ?: ""
        it["creativeId"] = creativeId ?: ""
    }
}

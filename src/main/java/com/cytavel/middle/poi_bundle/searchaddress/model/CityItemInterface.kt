/*
 * Lets list items give display text and an index key; items are Serializable.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import java.io.Serializable

interface CityItemInterface : Serializable {
    fun getDisplayInfo(): String

    fun getItemForIndex(): String
}

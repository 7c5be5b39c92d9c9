/*
 * Groups a filter type string with a nullable, mutable list of filter items.
 */
package com.cytavel.vehicle.configdata.model.entity

data class QuickFilters(
        var type: String = "",
        var items: MutableList<FilterItem>? = null
)

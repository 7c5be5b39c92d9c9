/*
 * Mutable data holder for one driver filter option, with an optional time range and display state.
 */
package com.cytavel.hitch.business.model.driver.entity

data class HitchDriverFilterAllItemEntity(
        var filterType: String? = null,
        var id: String? = null,
        var name: String? = null,
        var selected: Boolean? = false,
        var range: HitchDriverFilterAllItemRangeEntity? = null,
        var isDisabled: Boolean = true,
        var defaultTextColor: String = "#242629"
)

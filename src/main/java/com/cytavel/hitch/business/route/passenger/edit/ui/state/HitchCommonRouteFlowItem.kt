/*
 * Serializable flow option with a title, an id, and selected and enabled flags.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.state

import java.io.Serializable

data class HitchCommonRouteFlowItem(
    val title: String = "",
    val id: Int = 0,
    val selected: Boolean = false,
    val enable: Boolean = true

) : Serializable {

    // Booleans hash as Boolean.hashCode() (1231 / 1237)
    override fun hashCode(): Int {
        // Mixes the same four properties the generated equals compares, so equal items hash alike.
        var result = title.hashCode()
        result = 31 * result + id
        result = 31 * result + selected.hashCode()
        result = 31 * result + enable.hashCode()
        return result
    }
}

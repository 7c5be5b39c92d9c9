/*
 * Serializable passenger-count row holding an integer type, a name, a description and an integer
 * value.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.state

import java.io.Serializable

data class HitchCommonRoutePaxCountPeopleItem(
    val itemType: Int = 0,
    val peopleName: String = "",
    val peopleDesc: String = "",
    val value: Int = 0
): Serializable

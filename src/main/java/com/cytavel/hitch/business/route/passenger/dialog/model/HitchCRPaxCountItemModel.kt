/*
 * One pax count row; each field defaults to zero or an empty string.
 */
package com.cytavel.hitch.business.route.passenger.dialog.model

import java.io.Serializable

data class HitchCRPaxCountItemModel(
        val itemType: Int = 0,
        val peopleName: String = "",
        val peopleDesc: String = "",
        val value: Int = 0
) : Serializable

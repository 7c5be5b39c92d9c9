/*
 * Describes one passenger-count entry: type, label, description and default value, all of them
 * nullable.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

data class PaxCountItem(
    val itemType: Int?,
    val peopleName: String?,
    val peopleDesc: String?,
    val defaultValue: Int?
) : Serializable

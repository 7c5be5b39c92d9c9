/*
 * Holds a serializable flag, start and end hours and a text, all of which start as null.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class DisablePublishJourneyTimeConfig : Serializable {
    var disableFlag: Boolean? = null
    var banStartHour: Int? = null
    var banEndHour: Int? = null
    var contextText: String? = null
}

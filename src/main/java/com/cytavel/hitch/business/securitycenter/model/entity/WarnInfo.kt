/*
 * Holds one warning for a passenger journey, with optional timing values and an optional list of
 * buttons.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import java.io.Serializable

class WarnInfo(
    var desc: String? = "",
    var paxJourneyGuid: String? = "",
    var type: Int = 0,
    var stayTime: Int? = 0,
    var intervalTime: Int? = 0,
    var buttons: ArrayList<WarnInfoButton>? = null
) : Serializable {
  companion object {
    /**
     * A fixed serialVersionUID keeps the serialized form stable.
     */
    const val serialVersionUID = -19693L
  }
}

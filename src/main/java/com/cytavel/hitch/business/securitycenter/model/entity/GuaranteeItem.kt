package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One safety guarantee row: itemId tells the kind ("INSURE", "CONTACT", "SOUND_RECORD"), status
 * "1" is on and "0" off, and url is the page it opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GuaranteeItem(
    var itemId: String? = "",
    var itemName: String? = "",
    var iconUrl: String? = null,
    var buttonLabel: String? = "",
    var status: String? = null,
    var url: String? = null
)

/*
 * Holds nullable image, link and popup-status fields that default to empty strings and -1; as a
 * plain class it compares by identity.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverShareRedpacketInfo(
        var backgroundImageUrl: String? = "",
        var popupStatus: Int? = -1,
        var shareImageUrl: String? = "",
        var activityLink: String? = ""
)

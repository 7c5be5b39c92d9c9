/*
 * Mutable Serializable holder for passenger home-page address data: the hitGrey flag, false by
 * default, and an optional OffPathItemMode list.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerHomePageAddressEntity: Serializable{
    var hitGrey: Boolean = false
    var offPathItemModeArray: List<OffPathItemMode>? = null
}

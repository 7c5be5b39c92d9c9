/*
 * Wraps a deserialised list of PassengerProcessingInfo entries; an absent list stays null.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerProcessingList(
        var list: List<PassengerProcessingInfo>? = null)

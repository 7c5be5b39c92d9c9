/*
 * Text of an order pop-up (title, subtitle, button), read by Jackson ignoring unknown fields; each
 * defaults to empty.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerOrderPopUpInfo(
    var title: String = "",
    var subTitle: String = "",
    var buttonText: String = ""
) : Serializable

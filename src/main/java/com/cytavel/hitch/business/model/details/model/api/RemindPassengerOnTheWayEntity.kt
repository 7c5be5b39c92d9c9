/*
 * Reminder popup data: a flag, a popup type and optional text. Every field has a default, so it
 * can be built with no arguments.
 */
package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RemindPassengerOnTheWayEntity(

        var isUnconfirmed :Boolean = false,

        var popoType : Int = 0,

        var message : RemindPassengerOnTheWayMessage?=null
):Serializable

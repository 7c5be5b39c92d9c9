package com.cytavel.hitch.business.im.chat.global.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The server's answer to a tap on a journey change button; the chat only needs that it succeeded. */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleClickModifyJourneyButtonEntity

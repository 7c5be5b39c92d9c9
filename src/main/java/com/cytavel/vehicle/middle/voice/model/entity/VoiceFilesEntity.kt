/*
 * Groups one node's code, name and time interval with its DriverVoiceEntity broadcasts; unknown
 * JSON fields are ignored when read.
 */
package com.cytavel.vehicle.middle.voice.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VoiceFilesEntity(
        var nodeCode: String? = null,
        var nodeName: String? = null,
        var nodeTimeInterval: Int? = null,
        var voiceMessages: List<DriverVoiceEntity>? = null
)

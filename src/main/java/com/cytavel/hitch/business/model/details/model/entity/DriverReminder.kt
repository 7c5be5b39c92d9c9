/*
 * Wraps one nullable voice reminder, left null when the JSON omits it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverReminder(var voiceType : VoiceReminder? = null)

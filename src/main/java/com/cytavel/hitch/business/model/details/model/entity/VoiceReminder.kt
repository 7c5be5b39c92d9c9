/*
 * Pairs a message with a paxJourneyGuid, both empty by default; unknown JSON fields are ignored.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VoiceReminder (var message : String = "" , var paxJourneyGuid : String ="" )

/*
 * Holds a reminder text keyed by paxJourneyGuid for Jackson parsing. Unknown JSON fields are
 * ignored, and missing ones stay empty.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
public data class HitchChatReminderEntity public constructor(
    public var paxJourneyGuid: String = "",
    public var reminderText: String = ""
)

package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unread counts of one passenger journey, keyed by the journey guid in the maps that carry it:
 * IM text messages, virtual-number calls and voice calls. A data class, so PaxOrder's equality
 * compares two snapshots of the counts by value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UnreadMessageBean(
    var unreadImText: Int = 0,
    var unreadVirtualNumber: Int = 0,
    var unreadVoiceCall: Int = 0
) : Serializable

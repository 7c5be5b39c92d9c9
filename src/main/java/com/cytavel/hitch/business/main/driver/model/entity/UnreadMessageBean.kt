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
) : Serializable {

    /**
     * Badge texts of an order card: unread messages, then missed calls (virtual number and voice
     * together); a zero count gives no text, counts over 99 show "99+".
     */
    fun listFormat(): List<String> {
        val calls = unreadVirtualNumber + unreadVoiceCall
        return listOfNotNull(
            if (unreadImText > 0) "${countText(unreadImText)}条新消息" else null,
            if (calls > 0) "${countText(calls)}个未接电话" else null
        )
    }

    private fun countText(count: Int) = if (count < 100) "$count" else "99+"
}

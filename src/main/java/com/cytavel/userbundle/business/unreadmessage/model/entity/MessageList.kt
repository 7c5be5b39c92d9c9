package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

/**
 * One page of the message center, newest first. lastTimeStamp is when the user last read the
 * list, before this request marked it read.
 */
data class MessageList(
    var lastTimeStamp: Long = 0L,
    var hasMore: Boolean = false,
    var messages: List<MessagesInfo>? = null
) : Serializable

package com.cytavel.userbundle.business.unreadmessage.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the message list: a header, or one message. lastTimeStamp is when the list was last
 * read, so a message created after it is new; isPreHead marks the first header of the list.
 */
class ReadSection : SectionEntity<MessagesInfo> {

    var lastTimeStamp: Long = 0L

    var isPreHead: Boolean = false

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

    constructor(messagesInfo: MessagesInfo?) : super(messagesInfo)

    val messagesInfo: MessagesInfo?
        get() = t
}

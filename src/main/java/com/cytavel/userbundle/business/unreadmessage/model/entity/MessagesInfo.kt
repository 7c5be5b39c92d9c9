package com.cytavel.userbundle.business.unreadmessage.model.entity

import com.rentatix.sinan.engine.TemplateView
import java.io.Serializable

/**
 * One message of the message center list. An NPS survey row has nps set and carries its template
 * view instead of a text body; it is never cached.
 */
data class MessagesInfo(
    var msgId: String? = null,
    var typeName: String? = null,
    var msgTitle: String? = null,
    var msgContent: String? = null,
    var msgLinkUrl: String? = null,
    var iconUrl: String? = null,
    var createDate: Long = 0L,
    var nps: Boolean = false
) : Serializable {
    @Transient
    var templateView: TemplateView? = null
}

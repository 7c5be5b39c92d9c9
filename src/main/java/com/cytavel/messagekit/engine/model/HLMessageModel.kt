/*
 * Holds one message's display data as a Serializable bean: nullable text fields plus an optional
 * push style, a page list and a string map.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageModel : Serializable {
    var position: String? = null
    var style: String? = null
    var title: String? = null
    var content: String? = null
    var msgId: String? = null
    var buttonShow: String? = ""
    /**
     * Defaults to "pagePush", so MessageUbt reports a push_type unless a caller sets this to null.
     */
    var toastPushType: String? = "pagePush"
    var linkTo: String? = null
    var avatar: String? = null

    var pushStyle: HLMessagePushStyle? = null

    var pages: MutableList<String>? = null

    var through: MutableMap<String, String>? = null
}

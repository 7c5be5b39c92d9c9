/*
 * Serializable set of optional style strings for a pushed message; sizes and colours stay text
 * until parseIntOrZero or parseColorOrDefault converts them.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessagePushStyle : Serializable {
    var baseMap: String? = null
    var titleFontSize: String? = null
    var contentFontSize: String? = null
    var titleColor: String? = null
    var contentColor: String? = null
    var titlePosition: String? = null
    var contentPosition: String? = null
}

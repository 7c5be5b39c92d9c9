/*
 * Describes a tappable link target: a URL, whether a callback is wanted, and an optional map of
 * strings.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TextClickLink(
    var isNeedCallback: Boolean = false,
    var textLinkUrl: String = "",
    var contentDict: Map<String, String>? = null
) : Serializable {

    fun getIsNeedCallback(): Boolean = isNeedCallback
}

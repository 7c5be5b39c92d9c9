/*
 * Quick-message time card pairing display text with an integer value.
 */
package com.cytavel.hitch.business.im.chat.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImQuickTimeCard(
        var text :String = "",
        var value : Int = 0
)

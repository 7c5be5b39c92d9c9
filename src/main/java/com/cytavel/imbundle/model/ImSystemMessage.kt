/*
 * System notice model holding only tip text, empty by default.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImSystemMessage(
        var systemTips: String = ""
) : ImBaseMessage()

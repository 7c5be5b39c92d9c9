/*
 * Plain text message model with content and tips, both empty by default.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImTextMessage(
        var content: String = "",
        var tips: String = ""
) : ImBaseMessage()

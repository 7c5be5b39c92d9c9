/*
 * Receipt message model whose content must be supplied, having no default.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImReceiptMessage(
        var content: String
) : ImBaseMessage()

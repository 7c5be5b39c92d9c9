/*
 * Icon entry with nullable fields that start as empty strings.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class CancelViewIcon(
    var name: String? = "",
    var linkUrl: String? = "",
    var iconUrl: String? = "",
    var color: String? = ""
) : Serializable {
    companion object {
        /**
         * Java serialization checks this value when reading an instance back.
         */
        const val serialVersionUID = -64L
    }
}

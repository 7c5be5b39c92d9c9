/*
 * Describes the cancel view with a gray flag and an optional icon.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class NewCancelViewEntity(
        var gray: Boolean = false,
        var icon: CancelViewIcon? = null
) : Serializable {
    companion object {
        /**
         * Fixes the serialization version of this class.
         */
        const val serialVersionUID = -5562778L
    }
}

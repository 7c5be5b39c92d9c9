/*
 * Wraps a data string whose named values are HAS_ORDER ("1") and NO_ORDER ("0"), which is the
 * default.
 */
package com.cytavel.hitch.business.main.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class LoginUserIsFirstOrder(
    var data: String = NO_ORDER
) {
    companion object {
        const val HAS_ORDER = "1"
        const val NO_ORDER = "0"
    }
}

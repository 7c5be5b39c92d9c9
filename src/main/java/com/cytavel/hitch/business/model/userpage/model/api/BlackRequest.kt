/*
 * Request body for the "hitch.auxiliary.black" action. Unknown JSON fields are skipped when it is
 * deserialised.
 */
package com.cytavel.hitch.business.model.userpage.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.black")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlackRequest : HitchApiModel() {
    /**
     * The companion defines 1 and 0 for this field, and the default of 0 equals
     * CANCEL_PULL_BLACK_LIST.
     */
    var status = 0
    /**
     * SOURCE_CANCEL is 1, and the default of 0 has no named constant.
     */
    var source = 0
    var orderId: String? = null
    var blackUserNewId: String = ""
    var blackUserRole = 0

    companion object {
        const val SOURCE_CANCEL = 1

        const val PULL_BLACK_LIST = 1
        const val CANCEL_PULL_BLACK_LIST = 0
    }
}

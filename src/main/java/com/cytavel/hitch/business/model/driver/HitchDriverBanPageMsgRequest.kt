/*
 * Request for the hitch.driver.banPageMsg action carrying an optional sourcePage. A null leaves it
 * unset, and SOURCE_PAGE_NON_BLOCKING is a named value for it.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.banPageMsg")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverBanPageMsgRequest(
    var sourcePage: Int? = null
) : HitchApiModel() {
    companion object {
        const val SOURCE_PAGE_NON_BLOCKING = 2
    }
}

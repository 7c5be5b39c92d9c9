/*
 * Request body for the main-page operation config call; Jackson skips any unknown JSON properties
 * when reading it.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.market.getHitchMainPageOperationConfig")
class MainMarketInfoRequest : HitchApiModel() {
    var entryType = 0
    var userGuid: String = ""
    var type = 0
    var businessType: Int = 0

    companion object {
        /**
         * These are the values for entryType, which defaults to ENTRY_HITCH_HOME (0).
         */
        const val ENTRY_HITCH_HOME = 0
        const val ENTRY_TAB_HOME = 1

        /**
         * These are the values for businessType, which defaults to BUSINESS_HITCH (0).
         */
        const val BUSINESS_HITCH = 0
        const val BUSINESS_ECO = 1
    }
}

/*
 * Request body tagged with the action name hitch.common.addJourneyLine. Callers fill its mutable
 * fields, and the class extends HitchApiModel. When Jackson reads it, unknown JSON properties are
 * skipped instead of failing.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.addJourneyLine")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchWorkRouteAddRequest : HitchApiModel() {
    companion object {
        const val SOURCE_TYPE_EMPTY = 1
        const val SOURCE_TYPE_NORMAL = 2
        const val SOURCE_TYPE_QUICK = 3
        const val SOURCE_TYPE_MAIN = 4
        const val SOURCE_TYPE_MATCH_EMPTY = 5
        const val SOURCE_TYPE_MATCH_CARD = 6
    }


    var addrSign: String? = null

    var alertSwitch: Int = 0

    var alertWeekdays: List<Int>? = null

    var endAddress: HitchRouteAddress? = null

    var passengerCount = 0

    var roleType = 1

    /**
     * Defaults to 0, which matches none of the SOURCE_TYPE constants 1 to 6, so a caller has to
     * assign one to use that set.
     */
    var sourceType = 0

    var startAddress: HitchRouteAddress? = null

    var startTime = ""

    var commuterAssistant: CommuterAssistant? = null

    var tag = ""

    var commentTags: List<String> = arrayListOf()
}

/*
 * Holds whether to add a thanks fee, its integer amount, a group type and an optional nested
 * reason, as Jackson 1.x–readable mutable data.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IntelligentThanksFeeInfo(
        var addThanksFee: Boolean = false,
        var intelligentThanksFee: Int = 0,
        var groupType: String = "",
        var reasonType: ReasonType? = null
) {

    /**
     * The nested class repeats ignoreUnknown because the outer class's annotation does not cover
     * it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ReasonType(
            var type: String = "",
            var reason: String = "",
            var remindMsg: String = ""
    )
}

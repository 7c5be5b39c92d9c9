/*
 * Carries a journey rule type from JSON for comparison with the three constants below; the default
 * of 0 matches none of them.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class JourneyRuleParam(): Serializable{
    companion object{
        const val TYPE_INNER_NAVI = 1
        const val TYPE_PERMISSION_SETTING_PAGE = 2
        const val TYPE_AUDIO_PERMISSION_PAGE = 3
    }
    var type = 0
}

/*
 * Holds a target user's two ids and a push flag, all nullable.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TargetUserPushStatusEntity(
        var userNewId: String? = "",
        var userGuid: String? = "",
        var pushStatus: Boolean? = false
)

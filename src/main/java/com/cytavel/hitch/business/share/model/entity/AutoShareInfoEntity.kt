/*
 * Holds two auto-share settings, cross and inner, each with a nullable status defaulting to 0 and
 * start/end time strings defaulting to empty.
 */
package com.cytavel.hitch.business.share.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoShareInfoEntity(
    var crossStatus: Int? = 0,
    var crossStartTime: String = "",
    var crossEndTime: String = "",
    var innerStatus: Int? = 0,
    var innerStartTime: String = "",
    var innerEndTime: String = ""
)

/*
 * Notice with a main title and a subtitle, both empty by default; unlike the other messages it
 * does not extend ImBaseMessage.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson ignores unknown JSON keys for this type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImNoticeMessage(
    var mainTitle: String = "",
    var subTitle: String = ""
)

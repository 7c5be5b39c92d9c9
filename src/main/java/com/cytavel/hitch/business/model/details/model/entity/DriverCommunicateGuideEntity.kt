/*
 * Pairs a receive count, zero by default, with guide text, empty by default; unknown JSON
 * properties are ignored.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverCommunicateGuideEntity(
    var receiveTimes: Int = 0,
    var guide: String = ""
)

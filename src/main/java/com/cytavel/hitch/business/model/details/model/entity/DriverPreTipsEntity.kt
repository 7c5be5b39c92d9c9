/*
 * Carries a distance and a duration, both zero unless the JSON supplies them.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPreTipsEntity(
    var distance: Int = 0,
    var duration: Long = 0
)

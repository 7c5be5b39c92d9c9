/*
 * Registration result read with Jackson 1.x, ignoring unknown keys; defaults are 0, empty, false.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ProvideFuseRegisterResult(
    var code: Int = 0,
    var failReason: String = "",
    var registerSuccess: Boolean = false
)

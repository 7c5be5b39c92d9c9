/*
 * Deserialized data class: missing fields default to false and 0, and unknown JSON properties are
 * ignored.
 */
package com.cytavel.hitch.business.main.driver.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverShowOnePressAuthResult(
    var showResult: Boolean = false,
    var bizScene: Int = 0
)

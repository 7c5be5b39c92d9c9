/*
 * Carries the imageCaptcha string from an SMS code refresh response.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RefreshSmsCodeResult(
    var imageCaptcha: String = ""
)

/*
 * Carries a permit value and a reason; Jackson skips unknown JSON fields when reading it.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPermitResp(
    var permit: Int = 0,
    var reason: String? = ""
)

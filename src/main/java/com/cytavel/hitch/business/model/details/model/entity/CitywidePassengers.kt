/*
 * Jackson model with a single count, total, which is 0 when absent.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CitywidePassengers(
    var total: Int = 0

)

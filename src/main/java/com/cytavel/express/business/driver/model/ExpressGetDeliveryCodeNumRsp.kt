/*
 * Response data class holding one send count, defaulting to 0.
 */
package com.cytavel.express.business.driver.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressGetDeliveryCodeNumRsp(
    var sendCount: Int = 0
)

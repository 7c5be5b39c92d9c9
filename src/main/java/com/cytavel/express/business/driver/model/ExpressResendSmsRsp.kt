/*
 * Response with remainSendTimes, which stays 0 when the JSON omits it.
 */
package com.cytavel.express.business.driver.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressResendSmsRsp(
        var remainSendTimes: Int = 0
)

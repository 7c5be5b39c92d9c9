/*
 * Response with the same two fields as ExpressTimeBountyEvent; the amount defaults to 0 and the
 * status to null.
 */
package com.cytavel.express.business.driver.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressTimeBountyRsp(
        var deliverOnTimeBounty: Int = 0,
        var deliverOnTimeBountyStatus: Int? = null
): Serializable

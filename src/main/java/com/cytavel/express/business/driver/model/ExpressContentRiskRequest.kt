/*
 * Request model tagged with "hitch.deliver.content.risk", carrying a user id, content text and two
 * numeric type codes.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.content.risk")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressContentRiskRequest : HitchApiModel() {

    var userNewId = ""

    var contentType = 0

    var content = ""

    /**
     * Defaults to 3 unless overwritten.
     */
    var riskBizType = 3
}

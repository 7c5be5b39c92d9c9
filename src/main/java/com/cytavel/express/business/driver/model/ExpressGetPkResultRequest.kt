/*
 * Request model tagged with "hitch.deliver.driver.getPkResult", carrying a user id and an order
 * guid, both defaulting to empty strings.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.getPkResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressGetPkResultRequest : HitchApiModel() {
    var userNewId: String = ""
    var orderGuid: String = ""
}

/*
 * Request model tagged with the "goods.appeal.cancel.blame" action, carrying only an order guid.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("goods.appeal.cancel.blame")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressAppealCancelBlameRequest : HitchApiModel() {

    /**
     * Defaults to empty, not null.
     */
    var orderGuid: String = ""

}

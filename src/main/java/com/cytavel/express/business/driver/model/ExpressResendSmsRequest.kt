/*
 * Request model tagged with the resend-delivery-code action; its single journeyGuid field is
 * nullable and starts as null.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.resendDeliveryCode")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressResendSmsRequest : HitchApiModel() {

    var journeyGuid:String? = null

}

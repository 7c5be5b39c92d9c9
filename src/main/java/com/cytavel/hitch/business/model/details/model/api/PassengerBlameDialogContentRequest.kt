/*
 * Request for the pre-apply blame popup content of one passenger journey.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  乘客拉取责任弹窗内容
 */
@ActionValue(value = "blame.apply.pre.popups")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerBlameDialogContentRequest : HitchApiModel(){
    /**
     * Empty string by default rather than null.
     */
    var paxJourneyGuid :  String? = ""
    /**
     * Defaults to role 1.
     */
    var roleType :  Int = 1
}

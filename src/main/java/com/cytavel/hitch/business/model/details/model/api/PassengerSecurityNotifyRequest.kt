/*
 * Request for distance-based safety tips on one order, bound to the distanceSafetyTips action;
 * orderGuid starts as an empty string rather than null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @描述 生驾安全 距离保护中心
 */

@ActionValue("com.cytavel.ecosafe.distanceSafetyTips")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerSecurityNotifyRequest : HitchApiModel() {

    var orderGuid: String? = ""

}

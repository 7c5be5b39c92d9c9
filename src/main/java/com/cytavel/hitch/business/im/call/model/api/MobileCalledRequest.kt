/*
 * Pairs a journey id with a mobile number under the action name hitch.vm.mobile.called. Both stay
 * null until set, and unknown JSON properties are ignored when this type is read.
 */
package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用来记录拨号
 */
@ActionValue("hitch.vm.mobile.called")
@JsonIgnoreProperties(ignoreUnknown = true)
class MobileCalledRequest : HitchApiModel() {
    var journeyId:String? =null
    var mobile:String? =null
}

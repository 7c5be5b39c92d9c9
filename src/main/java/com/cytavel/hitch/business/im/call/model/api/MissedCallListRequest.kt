/*
 * Holds the journey id for hitch.vm.missedcall.list, and HitchImMissCallHelper only builds it once
 * that id is neither null nor empty.
 */
package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用来获取未接来电的列表
 */
@ActionValue("hitch.vm.missedcall.list")
@JsonIgnoreProperties(ignoreUnknown = true)
class MissedCallListRequest : HitchApiModel() {
   var journeyId:String? =null
}

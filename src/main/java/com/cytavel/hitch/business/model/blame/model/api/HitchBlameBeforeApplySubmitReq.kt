/*
 * Request model for the blame.before.apply.submit action, like the popups request without
 * userNewId; its role constants repeat that class's values, and roleType again defaults to driver,
 * 2.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 申诉提交
 */
@ActionValue("blame.before.apply.submit")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchBlameBeforeApplySubmitReq : HitchApiModel() {

    companion object{
        const val ROLE_TYPE_PAX = 1//乘客
        const val ROLE_TYPE_DRIVER = 2//司机
    }

    var paxJourneyGuid: String = ""//乘客行程编号
    var roleType: Int = ROLE_TYPE_DRIVER//角色类型, 1=乘客，2=司机
}

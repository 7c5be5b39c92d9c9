/*
 * Request model for the blame.before.apply.popups action; roleType defaults to ROLE_TYPE_DRIVER,
 * 2, so a passenger-side caller must set ROLE_TYPE_PAX, 1, and both string ids default to empty.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 申诉前判责
 */
@ActionValue("blame.before.apply.popups")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchBlameBeforeApplyPopupsReq : HitchApiModel() {

    companion object{
        const val ROLE_TYPE_PAX = 1//乘客
        const val ROLE_TYPE_DRIVER = 2//司机
    }

    var roleType: Int = ROLE_TYPE_DRIVER//角色类型, 1=乘客，2=司机
    var paxJourneyGuid: String = ""//乘客行程编号
    var userNewId: String = ""//用户编号
}

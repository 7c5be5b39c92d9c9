/*
 * Request body for the "hitch.auxiliary.updateWechatNoticeStatus" action. It sends activeStatus,
 * which defaults to 0, and type, which defaults to 1 as in WechatNoticeStatusRequest.
 */
package com.cytavel.hitch.business.model.userpage.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.updateWechatNoticeStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateWechatNoticeStatusRequest : HitchApiModel() {
    var activeStatus: Int = 0
    var type = 1
}

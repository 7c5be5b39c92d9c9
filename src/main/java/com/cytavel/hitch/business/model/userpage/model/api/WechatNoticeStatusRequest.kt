/*
 * Request body for the "hitch.auxiliary.getWechatNoticeStatus" action. Its only field, type,
 * defaults to 1, the same default the update request uses.
 */
package com.cytavel.hitch.business.model.userpage.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.getWechatNoticeStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class WechatNoticeStatusRequest : HitchApiModel() {
    var type = 1
}

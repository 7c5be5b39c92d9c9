/*
 * Request model naming the sender, the target user and the order for a system hint, plus the
 * requesting side's role.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.getSystemHint")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchGetImSysHintRequest : HitchApiModel() {

    var targetUserNewId = ""
    var senderUserNewId = ""
    var orderGuid = ""

    /* 发起请求方角色 */
    var role = 1
}

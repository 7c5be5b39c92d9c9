/*
 * Request under action "hitch.driver.checkReceivePrivilege" that carries one passenger journey
 * guid, defaulting to "".
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * @description 司机循环卡 - 单一行程检查司机接单权限校验 - 请求体
 */
@ActionValue("hitch.driver.checkReceivePrivilege")
class DriverCheckReceivePrivilegeRequest : HitchApiModel() {

    var paxJourneyGuid: String = ""
}

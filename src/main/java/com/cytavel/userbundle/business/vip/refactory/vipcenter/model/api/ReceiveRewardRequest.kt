/*
 * Request model for the task given by taskGuid, carrying only a fixed channel and no location
 * codes.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("alano.task.property")
class ReceiveRewardRequest(var taskGuid: String) : BaseApiModel() {
    val channel: String = "62"
}

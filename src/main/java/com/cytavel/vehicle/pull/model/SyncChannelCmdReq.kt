/*
 * Request for the inbox data list; syncId defaults to zero when left unset.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("hitch.sync.inboxData.list")
class SyncChannelCmdReq : BaseApiModel() {
    var syncId: Long = 0
}

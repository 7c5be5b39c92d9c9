/*
 * Exposure-report request adding a status and message id to the inherited location fields.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.msg.exposureMsg")
class ExposureMsgRequest : DialogManagerApiModel() {
    var status: Int = 0
    var msgId: String = ""
}

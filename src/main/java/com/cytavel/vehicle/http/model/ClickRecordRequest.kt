/*
 * Click-record request; inherits location fields from DialogManagerApiModel and adds message
 * status and ids.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.msg.clickRecord")
class ClickRecordRequest : DialogManagerApiModel() {
    var status: Int = 0
    var msgId: String = ""
    var msgBizCode: String = ""
    var ext: HashMap<String, Any>? = hashMapOf()
}

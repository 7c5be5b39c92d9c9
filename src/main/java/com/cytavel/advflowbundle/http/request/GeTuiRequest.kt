/*
 * Request model for the action named in ActionValue, carrying device identifiers, user IDs and a
 * channel, each defaulting to empty.
 */
package com.cytavel.advflowbundle.http.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("dmp.access.getui")
class GeTuiRequest(
    var imei: String? = "",
    var oaid: String? = "",
    var androidid: String? = "",
    var userId: String? = "",
    var gtUserId: String? = "",
    var channel: String? = ""
) : BaseApiModel()

/*
 * Request body for the "hitch.im.my.msg.list" action. sceneType defaults to 1, and orderList
 * defaults to an empty list of string maps.
 */
package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.my.msg.list")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImListRequest {
    var sceneType = 1
    var orderList: List<HashMap<String, String>> = emptyList()
}

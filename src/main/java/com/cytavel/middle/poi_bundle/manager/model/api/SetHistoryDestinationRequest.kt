/*
 * Request body tagged with the action value hitch.common.setHistoryDestination. Unknown JSON
 * properties are ignored when it is read. The history list travels as one JSON string in data, not
 * as a nested list.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.setHistoryDestination")
@JsonIgnoreProperties(ignoreUnknown = true)
class SetHistoryDestinationRequest : PoiApiModel() {
    //历史目的地信息JSON字符串，用List<HistoryDestinationInfo>封装
    var data: String? = null
    //用户新id
    var userNewId: String? = null
    //调用场景，默认0
    var scene: Int? = 0
    //角色类型，默认0
    var roleType: Int? = 0
    //业务类型
    var businessType: String? = "0"
}

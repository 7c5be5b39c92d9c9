/*
 * Serializable model that Jackson fills, ignoring unknown keys, holding a title pair, a line id
 * and a list of items, each of type PassengerCommuterAssistantModelItem.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCommuterAssistantModel: Serializable {
    /**
     * 通勤接送列表
     */
    var commuterAssistantItemModelAList:List<PassengerCommuterAssistantModelItem>? = null
    /**
     * 穿行接送大标题
     */
    var title = ""
    /**
     * 穿行接送大字副标题
     */
    var subTitle = ""
    /**
     * 线路id
     */
    var journeyLineId = ""
}

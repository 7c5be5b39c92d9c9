/*
 * Serializable item that nests a mutable list of address entries, an item type, two text values
 * and a list of day numbers. Each item's default commuterDay is its own new list holding days 1 to
 * 5.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class PassengerCommuterAssistantModelItem: Serializable {
    /**
     * 固定地点item
     * list<PassengerCommuterAssistantAddressItem>
     */
    var offPathArray: MutableList<PassengerCommuterAssistantAddressItem>? = null
    /**
     * item类型 1 周期无天数选择 2周期天数模块
     */
    var itemType :Int = 1
    /**
     * 模块title
     */
    var itemTitleString = ""
    /**
     *  item description
     */
    var detailString = ""
    /**
     * 通勤循环选择天数
     * 1～7 Integer 转 ArrayList
     */
    var commuterDay:ArrayList<Int> =
        arrayListOf(
            1,
            2,
            3,
            4,
            5)
}

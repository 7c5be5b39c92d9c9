/*
 * One people-count option, whose Int itemType and defaultValue both start at 0.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HitchPaxPublishConfigPeopleItem {
    /**
     * 人数名称
     */
    var peopleName: String = ""

    /**
     * 人数描述
     */
    var peopleDesc: String = ""

    /**
     * 类型
     */
    var itemType: Int = 0

    /**
     * 默认值
     */
    var defaultValue: Int = 0
}

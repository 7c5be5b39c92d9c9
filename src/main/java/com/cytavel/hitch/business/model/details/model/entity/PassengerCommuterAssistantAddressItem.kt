/*
 * Serializable record of one address entry with text fields; strings start empty and hasSet starts
 * false until set.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class PassengerCommuterAssistantAddressItem: Serializable  {
    /**
     * 下个上坐标点
     */
    var offPathType = ""
    /**
     * 右边title标题
     */
    var title = ""
    /**
     * 脱坐标点短地址
     */
    var shortAddr = ""
    /**
     * 左边的地址icon 可点击跳转
     */
    var icon = ""
    /**
     * 是否设置过
     */
    var hasSet = false
}

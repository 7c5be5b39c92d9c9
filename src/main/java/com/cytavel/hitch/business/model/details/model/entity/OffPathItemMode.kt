/*
 * Serializable entry for one off-path option: title, tag, icon and an optional address.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class OffPathItemMode : Serializable{
    // 标题
    var title: String = ""
    var tag: String = ""
    var icon: String = ""
    // 地址信息
    var addressInfo: OffPathAddressInfo? = null
    // 顺风车订单可配置项类型
    var offPathType: Int = -1
}

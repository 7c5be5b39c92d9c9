/*
 * Serializable data holder for one page message: identifiers, UI style codes, icon type, priority,
 * permission and nested ContentData, all defaulted.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class PageMessageData(
        var msgId: String = "",//消息ID
        var msgBizCode: String = "",//消息业务编码
        var blockStyle: Int = 0,//UI样式
        var templateStyle: String = "",//UI布局模版编号
        var msgIconType: String = "",//消息Icon类型
        var priorityLevel: Int = 0,//优先级
        var contentData: ContentData = ContentData(),
        var permission: Int = 0//权限设置
) : Serializable

/*
 * Serializable message body: titles, highlight keywords, buttons and extension data in raw and
 * typed form.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class ContentData(
        // 主标题
        var mainTitle: String = "",
        // 主标题关键字标红
        var mainTitleHighlight: String = "",
        // 副标题
        var content: String = "",
        // 副标题关键字标红
        var contentHighlight: String = "",
        // 按钮数据
        var buttonMenus: ArrayList<ButtonMenu> = arrayListOf()
) : Serializable {
    // 拓展字段json
    var msgExtend: String = ""
    /**
     * Starts empty; this class never fills it from msgExtend.
     */
    var msgExtendX: MsgExtend = MsgExtend()
}

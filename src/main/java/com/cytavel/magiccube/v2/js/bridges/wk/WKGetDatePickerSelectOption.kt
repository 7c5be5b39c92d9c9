/*
 * Answers the JS "getDatePickerSelectOption" call with the selection of a DatePickerWidget found
 * by nodeId. It validates the id, resolves the node through the proto and checks the widget type,
 * ending each failure with callbackError(-1, ...). On success it replies with a JSON object
 * holding a single "date" field.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.ext.logErrorAlias
import org.json.JSONObject

/**
 *<pre>
 *      desc   : 获取时间选择器的当前选中的时间
 *      example: nodeId:1
 *</pre>
 */
class WKGetDatePickerSelectOption : ICardJSBridge {

    companion object {
        const val API_NAME = "getDatePickerSelectOption"
    }

    override fun init() {
    }

    override fun bind(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")

        if (nodeId.isNullOrBlank()) {
            logErrorAlias("getDatePickerSelectOption() api 必须设置 nodeId！")
            proto.callbackError(-1, "nodeId 为空", null)
            return
        }

        val vNode = proto.getVNode(nodeId)

        if (vNode == null) {
            proto.callbackError(-1, "找不到对应节点!", null)
            return
        }

        val widget = vNode.widget

        if(widget !is DatePickerWidget){
            proto.callbackError(-1, "widget获取失败!", null)
            return
        }

        val currentSelectDate = widget.getCurrentSelectDate()

        val data = JSONObject()
        // The reply holds the `time` value of the selected date, or 0L when getCurrentSelectDate
        // returns null. So no selection gives {"date": 0}.
        data.put("date", currentSelectDate?.time ?: 0L)

        proto.callbackSuccess(data)
    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}

/*
 * Reads named attributes from a node's widget for the JS "getNodeAttrById" call. The args must
 * carry a non-blank nodeId that resolves to a widget and a non-empty "attrs" array of names. It
 * looks up each name through WidgetAttrHelper and collects the found values into one JSON object
 * keyed by name. If no value is collected, it fails with code -1 and the array's text.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.ext.logErrorAlias
import org.json.JSONObject

/**
 * <pre>
 *       desc   : 根据 nodeId 获取对应节点的 widget 属性
 *
 *       example: nodeId: 1, attrs: ['props', 'checked'],
 * </pre>
 */
class WKGetNodeAttrByIdBridge : ICardJSBridge {

    companion object {
        const val API_NAME = "getNodeAttrById"
    }

    override fun init() {
    }

    override fun bind(proto: IJSBridgeProto) {
        val args = proto.getArgs()
        val nodeId = args?.optString("nodeId")

        // Checking args together with nodeId lets args be used as non-null below.
        if (args == null || nodeId.isNullOrBlank()) {
            logErrorAlias("getNodeAttrById  api 必须设置 nodeId！")
            proto.callbackError(-1, "nodeId 为空", null)
            return
        }

        val vNode = proto.getVNode(nodeId)

        val widget = vNode?.widget

        if (widget == null) {
            proto.callbackError(-1, "找不到对应节点!", null)
            return
        }

        val attrs = args.optJSONArray("attrs")

        if (attrs == null || attrs.length() <= 0) {
            proto.callbackError(-1, "attrs 属性列表为空", null);
            return
        }

        val data = JSONObject()

        for (idx in 0 until attrs.length()) {
            // Blank names and names that resolve to null are skipped. For example, ['props', '',
            // 'missing'] where only props resolves gives {"props": ...}.
            val attrName = attrs.optString(idx) ?: ""
            val attrValue: Any? = WidgetAttrHelper.getAttrWithWidget(widget, attrName)

            if (attrName.isBlank() || attrValue == null) {
                continue
            }
            data.put(attrName, attrValue)
        }

        if (data.length() <= 0) {
            proto.callbackError(-1, "属性列表解析失败 $attrs", null)
        } else {
            proto.callbackSuccess(data)
        }

    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}

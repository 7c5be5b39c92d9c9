/*
 * Writes attributes onto a node's widget for the JS "setNodeAttrById" call. The args must carry a
 * non-blank nodeId that resolves to a widget and a non-empty "attrs" object, and each failure
 * reports error -1. The writes are posted through the proto and run later in applyAttrs.
 * callbackSuccess is sent right away, so success means the request was accepted, not that the
 * attributes were applied.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.ext.logErrorAlias
import org.json.JSONObject

/**
 * <pre>
 *       desc   : 根据 nodeId, 设置对应节点的 widget 属性
 *
 *       example: nodeId: 1, attrs: { props: { value: '333' } },
 * </pre>
 */
class WKSetNodeAttrByIdBridge : ICardJSBridge {

    companion object {
        const val API_NAME = "setNodeAttrById"
    }

    override fun init() {
    }

    private fun applyAttrs(proto: IJSBridgeProto, attrs: JSONObject, widget: IWidget) {
        // applyAttrs runs after a post, so the proto may no longer be active by then, and the
        // whole batch is skipped.
        if (!proto.isActive()) {
            logErrorAlias("session 发生改变")
            return
        }

        val keys = attrs.keys()

        // Each top-level key is passed with its raw value. For example, {props: {value: '333'}}
        // makes one call with key props and the nested object.
        for (key in keys) {
            val value = attrs.opt(key)
            WidgetAttrHelper.setAttrWitchWidget(widget, key, value)
        }
    }

    override fun bind(proto: IJSBridgeProto) {
        val args = proto.getArgs()
        val nodeId = args?.optString("nodeId")

        if (args == null || nodeId.isNullOrBlank()) {
            logErrorAlias("setNodeAttrById  api 必须设置 nodeId！")
            proto.callbackError(-1, "nodeId 为空", null)
            return
        }

        val vNode = proto.getVNode(nodeId)
        val widget = vNode?.widget

        if (widget == null) {
            proto.callbackError(-1, "找不到对应节点!", null)
            return
        }

        val attrs = args.optJSONObject("attrs")
        if (attrs == null || attrs.length() <= 0) {
            proto.callbackError(-1, "attrs 属性列表为空", null)
            return
        }

        proto.post {
            applyAttrs(proto, attrs, widget)
        }

        proto.callbackSuccess(null);

    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}

package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.logErrorAlias

/**
 * <pre>
 *       desc   : 取消 EditTextWidget 的焦点
 *
 *       example:
 *       eventName: 'unFocus',
 *       nodeId: 3
 * </pre>
 */
class WKUnFocusBridge : ICardJSBridge {

    companion object {
        const val API_NAME = "unFocus"
    }

    override fun init() {
    }

    override fun bind(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")

        // isNullOrBlank turns away a missing, empty or whitespace-only nodeId, so getVNode only
        // ever gets a usable id.
        if (nodeId.isNullOrBlank()) {
            logErrorAlias("WKUnFocusBridge  api 必须设置 nodeId！")
            proto.callbackError(-1, "nodeId 为空", null)
            return
        }

        val vNode = proto.getVNode(nodeId)

        if(vNode == null){
            proto.callbackError(-1, "找不到对应节点!", null)
            return
        }

        val widget = vNode.widget

        // Only an EditTextWidget can lose focus here; any other widget type on the node ends in an
        // error callback.
        if(widget !is EditTextWidget){
            proto.callbackError(-1, "widget获取失败!", null)
            return
        }

        EditTextUtil.clearFocusWithDelay(widget.view)
    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}

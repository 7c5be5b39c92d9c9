/*
 * Routes a callComponent call to the widget of the node named by nodeId, and that widget receives
 * the proto so it can reply itself. A blank nodeId, or a node with no widget, gets error -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.ext.logError

/**
 * 默认的 native 组件表现 api
 *
 * extraInfo = {
 * nodeId = "",
 * }
 *
 * Cube.callComponent(extraInfo: any);
 *
 */
class WKCallComponentBridge : ICardJSBridge {

    companion object {
        const val NAME = "callComponent"
    }

    override fun bind(proto: IJSBridgeProto) {
        val args = proto.getArgs()
        // optString gives an empty string for an absent key, which the blank check below rejects
        // just like null.
        val nodeId = args?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            logError("callComponent api 必须设置 nodeId！")
            proto.callbackError(-1, "nodeId 为空", null)
            return
        }
        val vNode = proto.getVNode(nodeId)
        val widget = vNode?.widget
        if (widget == null) {
            proto.callbackError(-1, "找不到对应节点!", null)
            return
        }
        runSafely {
            widget.onJSCallComponent(proto)
        }
    }

    override fun init() {
    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}

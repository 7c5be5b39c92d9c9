/*
 * Copies the script's content string to the clipboard and replies with success; blank content gets
 * error -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.logError

class WKCopyTextBridge : ICardJSBridge {

    companion object {
        const val NAME = "copyText"
    }

    override fun bind(proto: IJSBridgeProto) {
        val content = proto.getString("content")
        if (content.isNullOrBlank()) {
            logError("copyText() api 必须设置 content！")
            proto.callbackError(-1, "复制失败!", null)
            return
        }
        // With no context available the call returns before any callback, so the script gets
        // neither success nor error.
        UIUtils.copyToClipboard(MagicCube.instance.context ?: return, content)
        proto.callbackSuccess(null)
    }

    override fun init() {
    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}

/*
 * Supplies the JS bridge service with the device user agent and the custom API table.
 */
package com.cytavel.bifrost.jsbridge

import android.content.Context
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService
import com.cytavel.bundlelibrary.util.AppUtils

class BiFrostJSBridgeServiceImpl : IBifrostJSBridgeService {
    /**
     * 获取自定义的设备UA
     * @param context 上下文
     */
    override fun getUA(context: Context): String {
        return AppUtils.getUserAgent(context)
    }

    override fun loadTinyJSBridge(): java.util.HashMap<String, String> {
        // Returns BiFrostPlugins' live map itself, not a copy.
        return BiFrostPlugins.getPlugins()
    }
}

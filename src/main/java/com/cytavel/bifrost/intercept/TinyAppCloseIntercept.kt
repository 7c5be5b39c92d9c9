/*
 * Handles mini-app close requests the same way as the back interceptor, matching the page URI
 * against the app id's registered fragments and sending an interceptClose event on a match.
 */
package com.cytavel.bifrost.intercept

import android.content.Context
import com.alibaba.ariver.app.api.Page
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy

class TinyAppCloseIntercept : AppCloseInterceptProxy {
    override fun intercept(context: Context?, page: Page?): Boolean {
        if (page == null ) {
            return false
        }
        val variance = page.app?.appId ?: return false

        BifrostTinyAppInterceptManager.interceptList[variance]?.forEach {
            if (page.pageURI.contains(it)) {
                BiFrostServiceManager.getBiFrostService().notifyTinyApp(variance, "interceptClose", JSONObject().apply {
                    put("url", page.pageURI)
                    put("appid", variance)
                }) {}
                // Returns from intercept on the first match, so one close sends at most one event.
                return@intercept true
            }
        }
        return false
    }

}

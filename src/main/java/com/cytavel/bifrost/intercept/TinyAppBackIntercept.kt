/*
 * Handles the mini-app back action: if the current page URI contains any fragment registered for
 * its app id, the app is told through an interceptBack event and the back action is reported as
 * intercepted.
 */
package com.cytavel.bifrost.intercept

import com.alibaba.ariver.engine.api.Render
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback
import com.alibaba.ariver.engine.api.common.CommonBackPerform
import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.BiFrostServiceManager

class TinyAppBackIntercept : BackInterceptPoint {
    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun intercepted(render: Render?, i: Int, backHandler: CommonBackPerform.BackHandler?, goBackCallback: GoBackCallback?): Boolean {
        if (render == null) {
            return false
        }
        val variance = render.appId ?: return false

        BifrostTinyAppInterceptManager.interceptList[variance]?.forEach {
            // Substring match; the first matching fragment sends one notification, whose reply is
            // ignored, and ends the check with true.
            if (render.currentUri.contains(it)) {
                BiFrostServiceManager.getBiFrostService().notifyTinyApp(variance, "interceptBack", JSONObject().apply {
                    put("url", render.currentUri)
                    put("appid", variance)
                }) {}
                return@intercepted true
            }
        }
        return false
    }
}

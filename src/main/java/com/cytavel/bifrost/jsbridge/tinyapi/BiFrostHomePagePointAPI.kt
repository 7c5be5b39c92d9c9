/*
 * Forwards the calling tiny app's id to BifrostUbtUtils.homePageFirstAppear. It reads neither
 * params nor delegate and sends nothing back through callback.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.utils.BifrostUbtUtils
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * 设置首页直达
 */

class BiFrostHomePagePointAPI: BaseBiFrostPlugin() {

    companion object {

        const val HOME_PAGE_POINT_API_KEY =  "setHomePagePoint"

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {

        try {

            // A null tinyAppId is passed as an empty string, and any exception from the call is
            // swallowed by the empty catch.
            BifrostUbtUtils.homePageFirstAppear(tinyAppId ?: "")

        } catch (e: Exception) {

        }

    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

}

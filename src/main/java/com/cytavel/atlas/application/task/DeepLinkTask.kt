/*
 * Reads a JSON array of scheme strings from the Platform module config on the main coroutine
 * scope, then clears DeepLinkHelper's extra schemes and adds each array entry in order.
 */
package com.cytavel.atlas.application.task

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.DeepLinkHelper
import com.cytavel.startup.task.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class DeepLinkTask : Task() {
    override fun run() {
        MainScope().launch {
            val configs = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            // A missing key ends the coroutine without touching the schemes already registered.
            val whiteList = configs.getString("deep_link_scheme_white_list", null) ?: return@launch
            try {
                // Parsing runs on Dispatchers.Default; a malformed string throws here, before
                // clearExtraSchemes, so the old list stays in place.
                val jsonArray = withContext(Dispatchers.Default) {
                    JSONArray(whiteList)
                }
                val helper = DeepLinkHelper
                helper.clearExtraSchemes()
                for (index in 0 until jsonArray.length()) {
                    DeepLinkHelper.addExtraScheme(jsonArray.optString(index))
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }
}

/*
 * Runs map start-up configuration when the action queue asks for an update. It launches an
 * asynchronous fetch of the LBS blacklist and then initializes the recommend grey setting through
 * MapABUtil. Because the fetch runs in a coroutine, init returns before the fetch finishes, and
 * the grey step does not wait for it.
 */
package com.cytavel.map.splash

import android.content.Context
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.blacklist.HLBlackListQuery
import com.cytavel.recommend.utils.MapABUtil
import kotlinx.coroutines.launch

class HLMapInitManager : IActionUpdateConfiguration {
    override fun asyncUpdateConfiguration(context: Context?) {
        // A null context skips both steps.
        if (context == null) return
        init(context)
    }

    companion object {

        private const val MAP_APP_KEY_LBS_BLACKLIST = "Android_map_blacklist"
        private const val MAP_APP_SECRET_LBS_BLACKLIST = "YOUR_LBS_BLACKLIST_SECRET"
        private const val MAP_APP_PLATFORM = "Android"

    }

    fun init(context: Context) {
        initLbsBlackList(context)
        initRecommendGrey()
    }

    private fun initRecommendGrey() {
        MapABUtil.initSelfRecommendGrey()
    }

    private fun initLbsBlackList(context: Context) {
        try {
            CoroutineSupport().launch {
                val query = HLBlackListQuery()
                query.appKey = MAP_APP_KEY_LBS_BLACKLIST
                query.secretKey = MAP_APP_SECRET_LBS_BLACKLIST
                query.method = ""
                query.businessAppKey = ""
                query.platform = MAP_APP_PLATFORM
                val response = HLMapLbsManager.getBlackList(context, query)
                // The blacklist is updated only when the error code is 0; any other code leaves it
                // untouched.
                if (response.errorInfo.errorCode == 0) {
                    // Passes a new mutable copy of the response list.
                    HLMapLbsManager
                        .updateBlackList(response.blacklist.toMutableList());
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Turns data pushed by the sync service into preloads. syncCallback parses each pushed string as
 * JSON, gathers the non-empty entries of its appIds array into a set, and passes that set to
 * BifrostPreloadManager.preload. Unregistering both business keys depends on the A/B test result.
 */
package com.cytavel.bifrost.manager

import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.sync.service.ISyncCallback
import com.cytavel.sync.service.SyncManagerService
import org.json.JSONObject

object BifrostSyncManager {
    private const val SINGLE_USER_BIFROST = "single_user_bifrost"

    private const val GLOBAL_USER_BIFROST = "global_user_bifrost"

    /**
     * Receives pushed strings; message is unused and only finalData drives the preload.
     */
    private val syncCallback: ISyncCallback = ISyncCallback { message, finalData ->
        Logger.d("SyncManager", "finalData:$finalData")
        val parseFinalData = parseFinalData(finalData)
        BifrostPreloadManager.preload(parseFinalData)
    }

    /**
     * Example: ["{\"appIds\":[\"x\",\"y\",\"x\"]}", "bad"] gives {"x","y"}. The set drops the
     * duplicate, and the unparsable entry has its stack trace printed and is skipped. A null list
     * gives an empty set.
     */
    private fun parseFinalData(finalData: List<String>?): Set<String> {
        val parseData = mutableSetOf<String>()
        finalData?.forEach {
            try {
                JSONObject(it).optJSONArray("appIds")?.also { jsonArray ->
                    for (i in 0..jsonArray.length()) {
                        val appId = jsonArray.optString(i)
                        if (!TextUtils.isEmpty(appId)) {
                            parseData.add(appId)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return parseData
    }

    fun register() {

    }

    /**
     * Only the listed version id unregisters both keys. Any other version only logs that the
     * service is unavailable.
     */
    fun unregister() {
        CytaVelAbTest.getInstance().getAbTestResult("202111091632572558", "202111091632578338") {
            if (it.versionID == "202111091632579012") {
                Logger.d("SyncManager", "数据同步服务可用")
                SyncManagerService.getInstance().unregisterBiz(GLOBAL_USER_BIFROST)
                SyncManagerService.getInstance().unregisterBiz(SINGLE_USER_BIFROST)
            } else {
                Logger.d("SyncManager", "数据同步服务不可用")
            }
        }
    }
}

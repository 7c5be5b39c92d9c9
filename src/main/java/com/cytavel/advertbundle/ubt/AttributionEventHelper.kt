package com.cytavel.advertbundle.ubt

import com.cytavel.bundlelibrary.ubt.UbtUtil

/** Reports the marketing attribution events (a first login as "market_register") with the user's guid. */
object AttributionEventHelper {

    @JvmStatic
    fun addAttributionEvent(eventName: String, guid: String?) {
        val info = HashMap<String, String>()
        if (!guid.isNullOrEmpty()) {
            info["guid"] = guid
        }
        UbtUtil.addPlatformCustomEvent(eventName, info)
    }
}

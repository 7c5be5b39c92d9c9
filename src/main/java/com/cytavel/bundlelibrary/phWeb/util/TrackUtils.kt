/*
 * Sends analytics events through HiUBT. trackEvent does the work. The other two methods pass it an
 * empty point id, which makes it return without tracking anything.
 */
package com.cytavel.bundlelibrary.phWeb.util

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

object TrackUtils{

    @JvmStatic
    fun trackEmpty() {
        this.trackEvent("", null)
    }

    /**
     * 埋点
     */
    @JvmStatic
    fun trackEvent(pointId: String,params: Map<String, String>?,categoryId: String = "hitch") {
        // An empty point id sends no event.
        if (pointId.isEmpty()) {
            return
        }
        BasePointUbtEvent(pointId, categoryId).apply {
            params?.forEach {
                val key = it.key
                val value = it.value
                // Entries with a null key or value are skipped, and the rest are added as event
                // parameters.
                if(key != null && value != null){
                    this.putParam(key, value)
                }
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun trackEmptyWithFlag(flag: Boolean) {
        this.trackEvent("", null)
    }
}

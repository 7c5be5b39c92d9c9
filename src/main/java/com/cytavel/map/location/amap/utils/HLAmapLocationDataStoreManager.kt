/*
 * Keeps the five most recent non-null location sources in a bounded deque and turns that history
 * into JSON on request.
 */
package com.cytavel.map.location.amap.utils

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.mapbundle.datasource.HLLocationDataSource
import java.util.concurrent.LinkedBlockingDeque

object HLAmapLocationDataStoreManager {
    private val locationDataSourceList = LinkedBlockingDeque<HLLocationDataSource>(5)

    fun addLocationDataSource(locationDataSource: HLLocationDataSource?) {
        locationDataSource?.run {
            locationDataSourceList.run {
                // The deque refuses offers once it holds five, so the oldest entry is dropped
                // first. A sixth add therefore evicts the first one.
                if (size >= 5) {
                    poll()
                }
                offer(locationDataSource)
            }
        }
    }

    fun getLocationDataSourceJson(): String? {
        return locationDataSourceList.run {
            // An empty history gives an empty string rather than a JSON array.
            if (this.isNullOrEmpty()) {
                ""
            } else {
                GsonUtils.toJson(this)
            }
        }
    }
}

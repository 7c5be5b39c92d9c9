/*
 * Converts a Flutter search result into a SearchHisInfo and posts it on the default EventBus
 * inside a HitchPlatformHomeEvent, leaving any subscriber to act on it.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.model.SearchResult
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class HitchStartTypePaxEventBusHandler : IHitchFlutterUrlHandler {

    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        params?.let { param ->
            val searchResult = SearchResult.fromMap(param)
            val hisInfo = param.let {
                // Uses the same JSON round trip as the driver-mode handler: resultItem is
                // serialized and parsed back as SearchHisInfo.
                val json = JsonUtils.toJson(searchResult.resultItem)
                JsonUtils.fromJson(json, SearchHisInfo::class.java)
            }

            // The event is posted even if hisInfo is null; nothing is posted when params is null.
            EventBus.getDefault().post(HitchPlatformHomeEvent().apply {
                searchHistory = hisInfo
            })
        }
        return true
    }
}

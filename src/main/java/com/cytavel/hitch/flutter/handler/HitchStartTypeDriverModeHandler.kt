/*
 * Turns a search result map from Flutter into a SearchHisInfo and, when its source type is
 * recognized, opens the driver publish screen with that address as the first address argument and
 * a mapped search type string.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.model.SearchResult
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope

class HitchStartTypeDriverModeHandler : IHitchFlutterUrlHandler {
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
                // Copies resultItem into SearchHisInfo through a JSON round trip, so only fields
                // whose names match carry over.
                val json = JsonUtils.toJson(searchResult.resultItem)
                JsonUtils.fromJson(json, SearchHisInfo::class.java)
            }

            // Map the search source type to the search type used when publishing
            val searchRange = searchResult.searchParams
            // Example: sourceType 12 maps to "11" and 16 maps to "16"; any other value, say 3,
            // gives null and nothing is opened.
            val searchTypes = when (searchRange.sourceType) {
                5, 12 -> "11"
                14 -> "14"
                15 -> "15"
                16 -> "16"
                17 -> "17"
                else -> null
            }

            if (searchTypes != null && hisInfo != null) {
                HitchPublishDriverActivity.startWithAddresses(
                    context,
                    SearchAddressManager.toRouteAddress(hisInfo),
                    null,
                    searchTypes
                )
            }

        }
        // Reports the URL as handled even when params is null or no screen was started.
        return true
    }
}

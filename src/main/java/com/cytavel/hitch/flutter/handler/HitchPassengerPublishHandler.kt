/*
 * Turns a search result sent from Flutter into a passenger publish request. SearchResult.fromMap
 * parses params, and the route fields are read from routeParams with defaults. The start address
 * is parsed from a JSON string, while the end address is the selected resultItem re-read as
 * SearchHisInfo. Both are converted with SearchAddressManager.toRouteAddress, and
 * HitchPaxPublishManager.publish is launched on the caller's scope. The method returns true even
 * when params is null or nothing is published.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.model.SearchResult
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HitchPassengerPublishHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        params?.let {
            val result = SearchResult.fromMap(it)
            val sourceType = result.searchParams.sourceType
            // A missing key or a value of the wrong type falls back to an empty string, 0 or
            // false; for the times only a Long is kept, so a value that arrives as Int also gives
            // 0.
            val startAddrStr = result.routeParams["startAddr"] as? String ?: ""
            val startTime: Long = result.routeParams["startTime"] as? Long ?: 0
            val endTime: Long = result.routeParams["endTime"] as? Long ?: 0
            val pubMode: Int = result.routeParams["pubMode"] as? Int ?: 0
            val isEconomic: Boolean = result.routeParams["isEconomic"] as? Boolean ?: false
            val startAddr = JsonUtils.fromJson(startAddrStr, SearchHisInfo::class.java)
            // The result item is serialized to JSON and parsed back, which converts it to
            // SearchHisInfo by matching field names.
            val endAddr = JsonUtils.fromJson(JsonUtils.toJson(result.resultItem), SearchHisInfo::class.java)
            // A sourceType of 10 gives "10" and any other value, such as 3, gives "1"; newSource
            // below uses the same rule, so the two always hold the same string.
            val pubSource = if (sourceType == 10) {
                "10"
            } else {
                "1"
            }
            val newSource = if (sourceType == 10) {
                "10"
            } else {
                "1"
            }
            scope.launch {
                // If either address JSON failed to parse, publishing is skipped with no error sent
                // back to Flutter.
                if (startAddr != null && endAddr != null) {
                    val publishEntity = HitchPaxPublishEntity()
                    publishEntity.startAddress = SearchAddressManager.toRouteAddress(startAddr)
                    publishEntity.endAddress = SearchAddressManager.toRouteAddress(endAddr)
                    publishEntity.pubSource = pubSource
                    publishEntity.startTime = startTime
                    publishEntity.endTime = endTime
                    publishEntity.pubMode = pubMode
                    publishEntity.isEconomic = isEconomic
                    publishEntity.newSource = newSource
                    HitchPaxPublishManager.publish(context, publishEntity)
                }

            }
        }
        return true
    }

}

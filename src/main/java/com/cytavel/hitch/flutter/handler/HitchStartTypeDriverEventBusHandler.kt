/*
 * Converts a Flutter search result into a route address and posts it as an AddressEvent on the
 * default EventBus for its subscribers. Null params or a result item that does not parse post
 * nothing, and the method always returns true.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.model.SearchResult
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class HitchStartTypeDriverEventBusHandler : IHitchFlutterUrlHandler {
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
            // The JSON round trip converts the result item to SearchHisInfo; a null result skips
            // the post.
            val sourceInfo = JsonUtils.fromJson(JsonUtils.toJson(result.resultItem), SearchHisInfo::class.java)
            sourceInfo?.let {
                val startAddress = SearchAddressManager.toRouteAddress(it)
                EventBus.getDefault().post(
                    AddressEvent(startAddress)
                )

            }
        }
        return true
    }

}

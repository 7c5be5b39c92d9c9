/*
 * Starts driver trip publishing from a Flutter address search result, turning the stored start
 * address and the chosen result item into route addresses for HitchPublishDriverActivity.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.model.SearchResult
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope

class HitchDriverPublishHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        params?.let {
            val searchResult = SearchResult.fromMap(it)
            val start: SearchHisInfo? = JsonUtils.fromJson(searchResult.routeParams["startAddr"] as String, SearchHisInfo::class.java)
            val mode = searchResult.searchParams.sourceType
            val type=searchResult.routeParams["typeSource"] as? String ?:""
            // The end address is rebuilt by serializing resultItem to JSON and reading it back as
            // SearchHisInfo.
            val end: SearchHisInfo? = JsonUtils.fromJson(JsonUtils.toJson(searchResult.resultItem), SearchHisInfo::class.java)
            // Nothing opens if either parse yields null or params is null, yet true is returned in
            // every such case.
            if (start != null && end != null) {
                // A sourceType of 10 is passed on as "10"; any other value, for example 3, becomes
                // "1".
                HitchPublishDriverActivity.startWithAddresses(
                    context,
                    SearchAddressManager.toRouteAddress(start),
                    SearchAddressManager.toRouteAddress(end),
                    if (mode == 10) "10" else "1",
                    type
                )
            }
        }

        return true
    }
}

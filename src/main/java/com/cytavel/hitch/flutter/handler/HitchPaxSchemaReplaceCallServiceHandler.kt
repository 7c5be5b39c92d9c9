/*
 * Opens the native address search and returns the chosen place to Flutter. Search options are read
 * from the searchParams map with defaults. A ResultConverter is registered under request code 1001
 * before SearchAddrActivity starts with that same code, so the activity result can be turned into
 * a map. The converter removes itself, reads the SearchResultItem extra and returns eight of its
 * fields as a JSON string under "searchResult".
 */
package com.cytavel.hitch.flutter.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope

class HitchPaxSchemaReplaceCallServiceHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        // params must contain a searchParams map; if params is null or the value is missing, this
        // unchecked cast throws.
        val searchParams = params?.get("searchParams") as Map<*, *>
        val searchType: Int = searchParams["searchType"] as? Int ?: 0
        // Absent or non-Int values default to businessType 3 and sceneType 1, while searchType and
        // ubtSituation default to 0.
        val businessType: Int = searchParams["businessType"] as? Int ?: 3
        val ubtSituation: Int = searchParams["ubtSituation"] as? Int ?: 0
        val sceneType: Int = searchParams["sceneType"] as? Int ?: 1
        val curAddress: String = searchParams["curAddress"] as? String ?: ""
        FlutterBoostWrapper.registerResultConverter(1001, object : ResultConverter{
            override fun convert(result: Intent?): Map<String, Any>? {
                // The converter unregisters on its first call, so each registration handles
                // exactly one result.
                FlutterBoostWrapper.removeResultConverter(1001)
                result?.also {
                    (it.getSerializableExtra("key.search.result") as? SearchResultItem
                        ?: SearchResultItem(distance = 0, inCity = false, recommend = false)).let{
                        val params = hashMapOf<String, Any?>(
                            "lng" to it.lng,
                            "lat" to it.lat,
                            "address" to it.address,
                            "name" to it.name,
                            "adCode" to it.adCode,
                            "poiId" to it.poiId,
                            "cityCode" to it.cityCode,
                            "cityName" to it.cityName,
                            )
                        return hashMapOf<String, Any>("searchResult" to JsonUtils.toJson(params))
                    }
                }
                // A null Intent, for example when the search is closed without a result, gives an
                // empty map.
                return mapOf()
            }

        })
        // startForResult needs an Activity; for any other context no search starts, but the
        // converter stays registered.
        if (context is Activity) {
            SearchAddrActivity.startForResult(
                context, searchType, sceneType, 1001,
                businessType, ubtSituation, null, curAddress
            )
        }
        return true
    }
}

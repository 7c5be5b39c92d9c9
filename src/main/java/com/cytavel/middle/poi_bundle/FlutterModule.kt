/*
 * Registers one URL handler when the module starts, turning routes opened through
 * FlutterBoostWrapper into native address search, common address and map screens. For the search
 * routes it first registers a result converter under a request code and then starts the screen.
 * When that screen finishes, the converter turns its result Intent into the map handed back to the
 * caller and removes itself. The path is the only thing that picks the branch. All four known
 * paths report the URL as handled, even when no screen is opened, and any other path reports it as
 * not handled.
 */
package com.cytavel.middle.poi_bundle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.flutter.platform.android.flutterboost.UrlHandler
import com.cytavel.library.lego.utils.GsonUtil
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInitConfig
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.view.CommonAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.utils.TestAbUtil
import com.cytavel.routerprotocol.service.IModule

class FlutterModule : IModule {

    /**
     * TestAbUtil is initialised before the handler is added. The handler keeps no state of its own
     * between calls, only the converters it registers with FlutterBoostWrapper.
     */
    override fun initialize(application: Application, bundle: Bundle?) {

        TestAbUtil.init(application)
        FlutterBoostWrapper.addUrlHandler(object : UrlHandler {
            override fun handleUrl(context: Context, url: String, params: Map<String, Any>?, requestCode: Int, originParams: Map<String, Any>?): Boolean {
                // Scheme, host and query are ignored. A URL without a path gives null, which
                // matches no branch and falls through to false.
                val path = Uri.parse(url).path
                return when (path) {
                    "/pu_hui/search_address/manager" -> {
                        // The caller must supply a searchParams map. Each value read from it falls
                        // back to its own default when it is absent or of another type; for
                        // example, a missing businessType gives 3 and a missing sceneType gives 1.
                        val searchParams = params?.get("searchParams") as Map<*, *>
                        val searchType = searchParams["searchType"] as? Int ?: 0
                        val businessType = searchParams["businessType"] as? Int ?: 3
                        val ubtSituation = searchParams["ubtSituation"] as? Int ?: 0
                        val sceneType = searchParams["sceneType"] as? Int ?: 1
                        val defCityCode =searchParams["defCityCode"] as? String
                        val defCityName =searchParams["defCityName"] as? String
                        // A fixed code of 1001 replaces the requestCode passed to the handler, so
                        // the converter registered below and the screen started below share the
                        // same key.
                        val requestCode = 1001
                        FlutterBoostWrapper.registerResultConverter(requestCode, object : ResultConverter {
                            override fun convert(data: Intent?): Map<String, Any> {
                                // The converter unregisters itself on its first call, so it serves
                                // a single result.
                                FlutterBoostWrapper.removeResultConverter(requestCode)
                                val map = HashMap<String, Any>()
                                if (data != null) {
                                    // A missing or differently typed extra falls back to an item
                                    // built with distance 0 and both flags true. Its string fields
                                    // are then sent back as they are.
                                    val result = data.getSerializableExtra("key.search.result") as? SearchResultItem
                                            ?: SearchResultItem(distance = 0, inCity = true, recommend = true)
                                    // Only these eight fields go back to the caller; distance,
                                    // type, the flags and addrType are dropped.
                                    val searchRes = hashMapOf(
                                            "lng" to result.lng,
                                            "lat" to result.lat,
                                            "address" to result.address,
                                            "name" to result.name,
                                            "adCode" to result.adCode,
                                            "poiId" to result.poiId,
                                            "cityCode" to result.cityCode,
                                            "cityName" to result.cityName)
                                    // searchResult is sent as a JSON string, not a nested map.
                                    // When the Intent is null the returned map is empty.
                                    map["searchResult"] = GsonUtils.toJson(searchRes)
                                }
                                return map;
                            }

                        })
                        // The screen only starts from an Activity, yet the branch still returns
                        // true for any other context.
                        if (context is Activity) {
                            SearchAddrActivity.startForResult(context, searchType, sceneType, requestCode, businessType,ubtSituation)
                        }
                        return true
                    }
                    "/poi_search/search_poi/poi/manager" -> {
                        // If params is null or does not parse into a PoiInitConfig, no screen
                        // opens, but the branch still returns true.
                        if (params != null) {
                            // The untyped params map is serialized and parsed again to fill
                            // PoiInitConfig by matching field names.
                            val json = GsonUtil.toJson(params)
                            GsonUtil.fromJson(json, PoiInitConfig::class.java)?.let { initConfig ->
                                val requestCode = 1001
                                FlutterBoostWrapper.registerResultConverter(requestCode, object : ResultConverter {
                                    override fun convert(data: Intent?): Map<String, Any> {
                                        FlutterBoostWrapper.removeResultConverter(requestCode)
                                        val map = HashMap<String, Any>()
                                        if (data != null) {
                                            val result = data.getSerializableExtra("key.search.result") as? SearchResultItem
                                                    ?: SearchResultItem(distance = 0, inCity = true, recommend = true)
                                            val searchRes = hashMapOf(
                                                    "lng" to result.lng,
                                                    "lat" to result.lat,
                                                    "address" to result.address,
                                                    "name" to result.name,
                                                    "adCode" to result.adCode,
                                                    "poiId" to result.poiId,
                                                    "cityCode" to result.cityCode,
                                                    "cityName" to result.cityName)
                                            map["searchResult"] = GsonUtils.toJson(searchRes)
                                        }
                                        return map;
                                    }

                                })
                                if (context is Activity) {
                                    // Each show flag is an int that becomes true only when it
                                    // equals 1, so 0, 2 or any other value turns that mode off.
                                    val config = PoiModuleConfig.Builder()
                                            .setBusinessName(initConfig.businessName)
                                            .setShowRecommendList(initConfig.isShowRecommendList == 1)
                                            .setShowLocationMode(initConfig.isShowLocationMode == 1)
                                            .setShowCommonMode(initConfig.isShowCommonMode == 1)
                                            .setPoiInputInfo(initConfig.poiInputInfo)
                                            .setPageType(initConfig.pageType)
                                            .setCityLevel(initConfig.level)
                                            .setPoiCityInfo(initConfig.poiCityInfo)
                                            .setSearchType(initConfig.searchType)
                                            .setUbtParams(initConfig.ubtParams)
                                            .build()
                                    // The fully qualified name selects the SearchAddrActivity in
                                    // the search.view package, not the one imported from
                                    // searchaddress.view.
                                    com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity.startForResult(context, requestCode, config)
                                }
                            }
                        }
                        return true
                    }
                    else -> if (path == "/poi_search/common_address_page" || path == "/poi_search/common_address_new_page") {
                        if (context is Activity) {
                            FlutterActivityOpenHelper.openForResult(context, CommonAddrActivity::class.java, url, params, requestCode)
                        } else {
                            FlutterActivityOpenHelper.open(context, CommonAddrActivity::class.java, url, params)
                        }
                        true
                    } else if (path == "/common/address/map") {
                        // This converter uses the caller's requestCode and passes the map stored
                        // in the Intent extra back unchanged.
                        FlutterBoostWrapper.registerResultConverter(requestCode, object : ResultConverter {
                            override fun convert(data: Intent?): Map<String, Any> {
                                FlutterBoostWrapper.removeResultConverter(requestCode)
                                var map: HashMap<String, Any>? = null
                                if (data != null) {
                                    // An extra that is absent or not a HashMap becomes an empty
                                    // map.
                                    map = data.getSerializableExtra("key.search.result") as? HashMap<String, Any>
                                    if (map == null) {
                                        map = HashMap()
                                    }
                                }
                                // A null Intent also yields an empty map, so the caller never
                                // receives null.
                                return map ?: HashMap()
                            }
                        })

                        // Reads params["searchResultParams"]["searchResult"] only when the outer
                        // value is a HashMap and the inner value is a HashMap too; otherwise the
                        // result is null.
                        val searchResult = ((params?.get("searchResultParams")
                            ?.let {
                                if (it is HashMap<*, *>) {
                                    (it as Map<String, HashMap<String, Any>>)["searchResult"]
                                } else {
                                    null
                                }
                            }) as? HashMap<String, Any>)
                        // When no searchResult is found, no map screen opens, but the branch still
                        // returns true.
                        searchResult?.let {
                            // addrType becomes the search type, and 0 is used when it is missing.
                            val fromType = (it["addrType"] as Int?)
                            val cityName = it["cityName"] as String?
                            val cityCode = it["cityCode"] as String?
                            val userData = HashMap<String, String>()
                            // The same result map is also parsed as a PoiInitConfig, only to
                            // borrow pageType and level, each defaulting to 0.
                            val config = GsonUtil.fromJson(GsonUtil.toJson(it), PoiInitConfig::class.java)
                            // Only the city name and code come from the result; the coordinates
                            // start at 0.0 and the last field is empty.
                            val poiCityInfo = PoiCityInfo(cityName, cityCode, 0.0, 0.0, "")
                            // The input starts with placeholder text saying the location is being
                            // fetched.
                            val poiInputInfo = PoiInputInfo("正在获取位置...", "")
                            // Business 0 and all three show modes off are fixed here. The config
                            // is marked as coming from the common address page and carries the
                            // request code the converter above listens on.
                            val cfg = PoiModuleConfig.Builder()
                                    .setBusinessName(0)
                                    .setShowRecommendList(false)
                                    .setShowLocationMode(false)
                                    .setShowCommonMode(false)
                                    .setPoiInputInfo(poiInputInfo)
                                    .setPageType(config?.pageType ?: 0)
                                    .setCityLevel(config?.level ?: 0)
                                    .setPoiCityInfo(poiCityInfo)
                                    .setSearchType(fromType ?: 0)
                                    .setUbtParams(userData)
                                    .setIsFromCommonLike(true)
                                    .setRequestCode(requestCode)
                                    .build()
                            // The map screen is opened with the plain context; unlike the other
                            // branches, there is no Activity check.
                            SearchAddrMapActivity.openMapActivity(context, cfg, requestCode)
                        }
                        true
                    } else {
                        false
                    }
                }
            }
        })
    }
}

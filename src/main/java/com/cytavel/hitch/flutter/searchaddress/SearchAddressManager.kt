/*
 * Routes callers to one of two address search pages and converts addresses between the map SDK
 * POI, search result, history, route and Flutter models. Each launch method checks
 * isHistoryAvailable on every call: with the address database present it opens SearchAddrActivity,
 * otherwise SearchAddressActivity, which takes a wider set of arguments. A picked result comes
 * back in an intent, where attachSelectedAddress turns the SearchResultItem into a SearchHisInfo.
 * toRouteAddress or toFlutterPoiItemFromHistory can then map that SearchHisInfo onward. All
 * members live in the companion object, so they are called without an instance and share one
 * publishEventBus.
 */
package com.cytavel.hitch.flutter.searchaddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.amap.api.services.core.PoiItem
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.flutter.model.FlutterLatLonPoint.FlutterLatLonPoint
import com.cytavel.hitch.flutter.model.FlutterSubPoiItem.FlutterSubPoiItem
import com.cytavel.hitch.flutter.searchaddress.model.FlutterPoiItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.vehicle.ext.toDoubleOrDefault
import java.io.Serializable

class SearchAddressManager {

    companion object {

        /**
         * Created once when the companion is first used and shared by every caller of
         * SearchAddressManager.
         */
        val publishEventBus = SearchPublishEventBus()

        /**
         * Codes returned by getSearchCode, which only ever yields CODE_1, CODE_2 or CODE_3.
         */
        const val CODE_1 = 1
        const val CODE_2 = 2
        const val CODE_3 = 3
        const val CODE_4 = 4
        const val CODE_5 = 5
        const val CODE_6 = 6
        const val CODE_7 = 7
        const val CODE_8 = 8


        /**
         * 按搜索类型和起终点数据计算传给搜索页的类型码
         */
        private fun getSearchCode(searchType: Int, hasData: Boolean = false, source: Int = -1, routeType: Int = -1, hasEndData: Boolean = false): Int {
            // For START, hasData wins with CODE_2. Otherwise source 10 or any routeType other than
            // 1 gives CODE_1, and only routeType 1 with another source gives CODE_3. Example:
            // START, hasData false, source -1, routeType 1 gives CODE_3, while the same call with
            // routeType -1 gives CODE_1.
            return when (searchType) {
                SearchType.START.type -> {
                    when {
                        hasData -> {
                            if (hasData) CODE_2 else CODE_3
                        }
                        source == 10 || routeType != 1 -> CODE_1
                        else -> if (hasData) CODE_2 else CODE_3
                    }
                }
                else -> {
                    when (searchType) {
                        // END looks only at hasEndData and ignores hasData, so an END call that
                        // sets only hasData still gets CODE_3. Every other type follows hasData
                        // alone.
                        SearchType.END.type -> if (hasEndData) CODE_2 else CODE_3
                        else -> if (hasData) CODE_2 else CODE_3
                    }
                }
            }
        }

        /**
         * The current search page keeps its history in the address database; the deprecated native
         * page is used only without it.
         */
        private fun isHistoryAvailable() = DBAccessor.getInstance().getAddressDBAccessor() != null

        /**
         * 将搜索结果转换为 SearchHisInfo 放入 intent
         */
        fun attachSelectedAddress(intent: Intent): Intent {
            (intent.getSerializableExtra("key.search.result") as? SearchResultItem)?.let { selected ->
                intent.putExtra("key.select.address.data", toSearchHisInfoFromResult(selected) as Serializable)
            }
            // The same intent object is returned. When the result extra is missing or is not a
            // SearchResultItem, it comes back unchanged with no selected-address extra added.
            return intent
        }

        /**
         * Copies a history entry into a route address, turning the Double coordinates into text
         * (31.2 becomes "31.2") and a null adName into an empty string. toSearchHisInfo performs
         * the reverse mapping.
         */
        fun toRouteAddress(address: SearchHisInfo): HitchRouteAddress {
            return HitchRouteAddress().apply {
                shortAddress = address.name
                longAddress = address.address
                lat = address.lat.toString()
                lon = address.lng.toString()
                cityCode = address.cityCode
                cityName = address.cityName
                adCode = address.adCode
                poiId = address.poiId
                recommend = address.recommend
                addrType = address.addrType
                adName = address.adName ?: ""
                bizArea = address.businessArea
            }
        }


        /**
         * PoiItem 转换为 FlutterPoiItem
         */
        fun toFlutterPoiItem(poiItem: PoiItem): FlutterPoiItem {
            return FlutterPoiItem().apply {
                adCode = poiItem.adCode
                adName = poiItem.adName
                businessArea = poiItem.businessArea
                cityCode = poiItem.cityCode
                cityName = poiItem.cityName
                poiId = poiItem.poiId
                direction = poiItem.direction
                title = poiItem.title
                distance = poiItem.distance
                email = poiItem.email
                // enter, exit and latLonPoint each become a new FlutterLatLonPoint only when the
                // SDK point exists; otherwise they stay null.
                enter = poiItem.enter?.run {
                    FlutterLatLonPoint().apply {
                        this.latitude = this@run.latitude
                        this.longitude = this@run.longitude
                    }
                }
                exit = poiItem.exit?.run {
                    FlutterLatLonPoint().apply {
                        this.latitude = this@run.latitude
                        this.longitude = this@run.longitude
                    }
                }
                latLonPoint = poiItem.latLonPoint?.run {
                    FlutterLatLonPoint().apply {
                        this.latitude = this@run.latitude
                        this.longitude = poiItem.latLonPoint.longitude
                    }
                }
                parkingType = poiItem.parkingType
                postcode = poiItem.postcode
                provinceCode = poiItem.provinceCode
                provinceName = poiItem.provinceName
                shopID = poiItem.shopID
                typeDes = poiItem.typeDes
                tel = poiItem.tel
                snippet = poiItem.snippet
                website = poiItem.website
                typeCode = poiItem.typeCode
                // With no sub-POI list, subPois keeps FlutterPoiItem's own default. Otherwise each
                // sub-POI becomes a FlutterSubPoiItem in the same order.
                poiItem.subPois?.apply {
                    subPois = map {
                        FlutterSubPoiItem().apply {
                            distance = it.distance
                            title = it.title
                            poiId = it.poiId
                            subName = it.subName
                            snippet = it.snippet
                            subTypeDes = it.subTypeDes
                            latLonPoint = FlutterLatLonPoint().apply {
                                this.latitude = it.latLonPoint.latitude
                                this.longitude = it.latLonPoint.longitude
                            }
                        }
                    }.toList()
                }
            }
        }

        /**
         * A null address is accepted and yields null text fields, 0.0 coordinates, recommend
         * false, addrType -1 and an empty businessArea.
         */
        fun toSearchHisInfo(address: HitchRouteAddress?): SearchHisInfo {
            return SearchHisInfo().apply {
                name = address?.shortAddress
                this.address = address?.longAddress
                // Route coordinates are text, so they are parsed here; a missing or unparsable
                // value such as "abc" becomes 0.0.
                lat = address?.lat?.toDoubleOrDefault(0.0) ?: 0.0
                lng = address?.lon?.toDoubleOrDefault(0.0) ?: 0.0
                cityCode = address?.cityCode
                cityName = address?.cityName
                adCode = address?.adCode
                recommend = address?.recommend ?: false
                poiId = address?.poiId
                addrType = address?.addrType ?: -1
                adName = address?.adName
                businessArea = address?.bizArea ?: ""
            }
        }

        /**
         * SearchResultItem 转换为 SearchHisInfo
         */
        fun toSearchHisInfoFromResult(address: SearchResultItem): SearchHisInfo {
            return SearchHisInfo().apply {
                name = address.name
                this.address = address.address
                lat = address.lat.toDoubleOrNull() ?: 0.0
                lng = address.lng.toDoubleOrNull() ?: 0.0
                cityCode = address.cityCode
                cityName = address.cityName
                adCode = address.adCode
                poiId = address.poiId
                recommend = address.recommend
                addrType = address.addrType
                adName = address.adName
                businessArea = address.businessArea
            }
        }


        /**
         * 跳转地址搜索页
         */
        suspend fun startSearchActivity(activity: Activity, searchType: Int, searchWord: String, requestCode: Int,
                                        isEconomic: Boolean = false, businessType: Int = -1, source: Int = -1,
                                        fromType: Int = -1, startAddr: SearchHisInfo? = null) {
            // On the SearchAddrActivity branch the page receives the start address, fromType and
            // source. The other branch gets source as ubtSituation and no start address.
            if (isHistoryAvailable())
                SearchAddrActivity.startForResult(activity, searchType, fromType, requestCode, businessType, source, startAddr, searchWord)
            else
                SearchAddressActivity.launchForResult(activity, searchType, searchWord, requestCode,
                        businessType = businessType, ubtSituation = source)
        }

        /**
         * 地址搜索页入口
         */
        suspend fun startSearch(context: Context, searchType: Int, searchWord: String, isEconomic: Boolean = false, businessType: Int = -1, startAddr: SearchHisInfo? = null,
                                recommendInfo: AddressRecommendInfo? = null, userRole: Int = -1, isFromMap: Boolean = false, isAutoSearch: Boolean = true,
                                sourceType: Int = -1, hint: String = "", startTime: Long = 0, endTime: Long = 0, pubMode: Int = 0, isPublish: Boolean = false,
                                sceneType: Int = -1) {
            // Only searchType and businessType reach SearchAddrActivity here. The other page also
            // receives the search word, start route, recommendation, source, time window, publish
            // mode and economic flag.
            if (isHistoryAvailable())
                SearchAddrActivity.start(context, searchType, businessType)
            else
                SearchAddressActivity.launchSearch(context, searchType, searchWord, 0, businessType = businessType,
                        startRouteInfo = startAddr, recommendInfo = recommendInfo, source = sourceType,
                        startTime = startTime, endTime = endTime, publishMode = pubMode, isEconomic = isEconomic)
        }

        /**
         * SearchResultItem 转换为 HitchRouteAddress
         */
        fun toRouteAddressFromResult(address: SearchResultItem): HitchRouteAddress {
            // Unlike toSearchHisInfoFromResult, this copies the coordinate text as is without
            // parsing, so a value that would become 0.0 there keeps its original text here.
            return HitchRouteAddress().apply {
                shortAddress = address.name
                longAddress = address.address
                lat = address.lat
                lon = address.lng
                cityCode = address.cityCode
                cityName = address.cityName
                adCode = address.adCode
                poiId = address.poiId
                recommend = address.recommend
                addrType = address.addrType
                adName = address.adName
                bizArea = address.businessArea
            }
        }

        /**
         * Maps history names onto the Flutter POI: name goes to title, address to snippet and type
         * to typeDes. Sub-POIs copy name, id, subName, long address and coordinates, but not
         * distance or type description.
         */
        fun toFlutterPoiItemFromHistory(searchHisInfo: SearchHisInfo): FlutterPoiItem {
            return FlutterPoiItem().apply {
                adCode = searchHisInfo.adCode
                adName = searchHisInfo.adName
                cityCode = searchHisInfo.cityCode
                cityName = searchHisInfo.cityName
                poiId = searchHisInfo.poiId
                distance = searchHisInfo.distance
                typeDes = searchHisInfo.type
                // latLonPoint is always created here, unlike toFlutterPoiItem, which leaves it
                // null when the SDK item has no point.
                latLonPoint = FlutterLatLonPoint().apply {
                    latitude = searchHisInfo.lat
                    longitude = searchHisInfo.lng
                }
                title = searchHisInfo.name
                snippet = searchHisInfo.address
                businessArea = searchHisInfo.businessArea
                searchHisInfo.subPois?.apply {
                    subPois = map {
                        FlutterSubPoiItem().apply {
                            title = it.name
                            poiId = it.poiId
                            subName = it.subName
                            snippet = it.longAddr
                            latLonPoint = FlutterLatLonPoint().apply {
                                latitude = it.lat
                                longitude = it.lng
                            }
                        }
                    }.toList()
                }
            }
        }

        fun buildAnalyticsParams(businessType: Int?, userRole: Int?, applicationSituation: Int?): Map<String, String> {

            // A null argument adds no key. businessType 1 maps to "1" and any other value to "5",
            // while the other two are sent as decimal text. Example: (2, null, 7) gives
            // business_name=5 and application_situation=7. The keys are distinct, so toMap drops
            // nothing.
            return mutableListOf<Pair<String, String>>().apply {
                businessType?.also {
                    val businessName = when (businessType) {
                        1 -> "1"
                        else -> "5"
                    }
                    add("business_name" to businessName)
                }

                userRole?.also {
                    add("user_role" to userRole.toString())
                }

                applicationSituation?.also {
                    add("application_situation" to applicationSituation.toString())
                }

            }.toList().toMap()

        }

        /**
         * Whether the Flutter search pages handle this search type: it is one of the types their
         * search params carry (the hitch-only discovery search is not).
         */
        fun isFlutterSearchType(type: Int): Boolean {
            // Scans every SearchType constant; a code that matches none of them returns false.
            return SearchType.values().any { it.type == type }
        }

        fun isExpressType(type: Int): Boolean {
            // True only for the express start and express end codes.
            return type == SearchType.EXPRESS_START.type || type == SearchType.EXPRESS_END.type
        }

        suspend fun startSearchForFragment(fragment: Fragment, searchType: Int, searchWord: String,
                                           businessType: Int, isEconomic: Boolean = false, sourceType: Int = -1, startAddr: SearchHisInfo? = null,
                                           recommendInfo: AddressRecommendInfo? = null, userRole: Int = -1, isFromMap: Boolean = false, isAutoSearch: Boolean = true,
                                           startTime: Long = 0, endTime: Long = 0, pubMode: Int = 0, isPublish: Boolean = false,
                                           isFinishOnSelect: Boolean = false,
                                           sceneType: Int = -1) {
            // A fragment not attached to an activity opens nothing and returns silently.
            val activity = fragment.activity ?: return
            if (isHistoryAvailable())
                // The code is computed with hasData = isFromMap, source -1, routeType = sourceType
                // and hasEndData false. So an END search always gets CODE_3, and a START search
                // not from the map gets CODE_3 only when sourceType is 1, else CODE_1. The other
                // branch gets the recommendation, time window, publish mode and economic flag
                // instead of a code.
                SearchAddrActivity.startForResult(fragment, searchType, getSearchCode(searchType, isFromMap, -1, sourceType, false),
                        businessType, 0, sceneType, sourceType, searchWord, startAddr)
            else
                SearchAddressActivity.launchSearchFromFragment(fragment, searchType, searchWord, 0, businessType = businessType,
                        startRouteInfo = startAddr, recommendInfo = recommendInfo, startTime = startTime, endTime = endTime,
                        publishMode = pubMode, isEconomic = isEconomic)
        }
    }


}

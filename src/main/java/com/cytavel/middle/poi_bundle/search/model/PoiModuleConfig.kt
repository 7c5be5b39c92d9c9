/*
 * Builds the configuration that opens the POI search module, pairing a PoiInitConfig with a
 * PoiChangerListener. Callers chain the Builder setters in any order and then call build(), which
 * turns each Boolean switch into a 1/0 flag and adds search_type and business_name to a copy of
 * the tracking parameters. If no listener was set, build() creates a DefaultPoiChangerListener
 * from the search type. toListMap turns a nullable AreaInfo list into the list-of-maps form.
 */
package com.cytavel.middle.poi_bundle.search.model

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.middle.poi_bundle.bizsupport.DefaultPoiChangerListener

/**
 * poiChangerListener is a var, so the listener can be swapped after build() without rebuilding
 * poiInitConfig.
 */
class PoiModuleConfig(val poiInitConfig: PoiInitConfig, var poiChangerListener: PoiChangerListener) {
    class Builder{
        /**
         * This default input info is used unless setPoiInputInfo is called; every other field
         * starts at 0, false, an empty map or null.
         */
        private var poiInputInfo: PoiInputInfo = PoiInputInfo("从这里出发", "")
        private var searchType: Int = 0
        private var businessName: Int = 0
        private var level: Int = 0
        private var isShowLocationMode = false
        private var isShowCommonMode = false
        private var isFromCommonLike = false
        private var requestCode: Int = 0
        private var ubtParams = emptyMap<String, String>()
        private var pageType: Int = 0
        private var isShowRecommendList = false
        private var isCarPool = false
        private var mapAreaInfoList: List<AreaInfo>? = null
        private var startAreaInfoList: List<AreaInfo>? = null
        private var endAreaInfoList: List<AreaInfo>? = null
        private var poiCityInfo: PoiCityInfo? = null
        private var poiChangerListener: PoiChangerListener? = null
        /**
         * The default listener reads searchType when build() runs, so setSearchType must come
         * before build() to reach it; calling build() twice reuses the listener created the first
         * time.
         */
        fun build() : PoiModuleConfig{
            if (poiChangerListener == null) {
                poiChangerListener = DefaultPoiChangerListener(searchType, CoroutineSupport())
            }
            // The entries go into a new map, so the map passed to setUbtParams is never changed by
            // build().
            val ubtParams : MutableMap<String, String> = mutableMapOf()
            ubtParams.putAll(this.ubtParams);
            // These two keys overwrite any same keys from setUbtParams; for example,
            // {"search_type":"9","x":"1"} with searchType 2 and businessName 0 becomes
            // {"search_type":"2","x":"1","business_name":"0"}.
            ubtParams["search_type"] = searchType.toString()
            ubtParams["business_name"] = businessName.toString()
            // PoiInitConfig takes positional arguments, so adding or reordering a field means
            // matching this call exactly; the trailing !! cannot fail because the listener was
            // filled in above.
            return PoiModuleConfig(PoiInitConfig(pageType, poiCityInfo, poiInputInfo,
                    searchType, businessName, level,
                    ubtParams, isShowLocationMode.toFlag(), isShowCommonMode.toFlag(), isShowRecommendList.toFlag(),
                    isCarPool.toFlag(), mapAreaInfoList, startAreaInfoList, endAreaInfoList, isFromCommonLike.toFlag(), requestCode),
                    poiChangerListener!!)
        }

        fun setIsCarPool(isCarPool: Boolean) : Builder{
            this.isCarPool = isCarPool
            return this;
        }

        fun setPoiCityInfo(poiCityInfo: PoiCityInfo?) : Builder{
            this.poiCityInfo = poiCityInfo
            return this;
        }
        fun setStartAreaInfoList(areaInfoList: List<AreaInfo>?) : Builder{
            this.startAreaInfoList = areaInfoList
            return this;
        }
        fun setEndAreaInfoList(areaInfoList: List<AreaInfo>?) : Builder{
            this.endAreaInfoList = areaInfoList
            return this;
        }

        fun setMapAreaInfoList(areaInfoList: List<AreaInfo>?) : Builder{
            this.mapAreaInfoList = areaInfoList
            return this;
        }

        fun setIsFromCommonLike(isFromCommonLike: Boolean) : Builder{
            this.isFromCommonLike = isFromCommonLike
            return this;
        }

        fun setPageType(pageType: Int): Builder {
            this.pageType = pageType
            return this
        }

        fun setPoiInputInfo(poiInputInfo: PoiInputInfo): Builder {
            this.poiInputInfo = poiInputInfo
            return this
        }

        fun setSearchType(searchType: Int): Builder {
            this.searchType = searchType
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun setBusinessName(businessName: Int): Builder {
            this.businessName = businessName
            return this
        }

        fun setCityLevel(level: Int): Builder {
            this.level = level
            return this
        }

        fun setShowLocationMode(isLocationAreaShow: Boolean): Builder {
            this.isShowLocationMode = isLocationAreaShow
            return this
        }

        fun setShowCommonMode(isCommonAddressShow: Boolean) : Builder{
            this.isShowCommonMode = isCommonAddressShow
            return this
        }

        fun setShowRecommendList(isShowRecommendList: Boolean) : Builder{
            this.isShowRecommendList = isShowRecommendList
            return this
        }

        /**
         * Only the reference is kept here; its entries are copied into a fresh map when build()
         * runs.
         */
        fun setUbtParams(ubtParams: Map<String, String>): Builder {
            this.ubtParams = ubtParams
            return this
        }

        /**
         * A listener set here replaces the DefaultPoiChangerListener that build() would otherwise
         * create.
         */
        fun setPoiChangerListener(poiChangerListener: PoiChangerListener): Builder {
            this.poiChangerListener = poiChangerListener
            return this
        }

    }
}
// PoiInitConfig carries its switches as 1 or 0, the way the Flutter pages read them.
private fun Boolean.toFlag() = if (this) 1 else 0

/**
 * A null receiver gives an empty list, not null, and each AreaInfo becomes one map through its
 * toMap, in the original order.
 */
fun List<AreaInfo>?.toListMap(): List<Map<String, Any>> {
    return this?.map {
        it.toMap()
    }?: listOf()
}

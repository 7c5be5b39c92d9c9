/*
 * Runs a point-of-interest picking flow across a native map-picker screen and a Flutter address
 * page, and hands the final choice back to the view. `init` stores the module config, registers
 * lifecycle callbacks and opens the first page: the map picker for pageType 0, otherwise the
 * Flutter page. Each page reports back through `onActivityResult`, where the result becomes a
 * `SearchResultParams` and `handleSearchResult` dispatches on its action: reopen the Flutter page,
 * reopen the map, finish with the chosen item, or close. `init` must run first, because both
 * launch helpers return silently while `poiModuleConfig` is null; `onDestroy` undoes its callback
 * registration and config push.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.middle.poi_bundle.PoiChangerListenerHolder
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.FlutterPoiInitConfig
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiAddrActivity

class SearchAddrPresenterImpl(mActivity: Activity, var view: SearchAddrPresenter.View) :
    AbstractMustLoginPresenter(mActivity, view), SearchAddrPresenter {

    private var poiModuleConfig: PoiModuleConfig? = null
    private var poiCityInfo: PoiCityInfo? = null
    /**
     * Area chosen on the map page; kept across round trips so that `finishWithResult` can pass it
     * to the view and `openSearchMap` can limit the map to it.
     */
    private var areaResult: AreaInfo? = null
    /**
     * Rebuilt from each map-action result just before the map picker is reopened with it.
     */
    private var mapCityInfo: PoiCityInfo? = null
    private val activity = mActivity
    /**
     * Copied from the init config by `loadUbtParams`; stays an empty map if the config has none.
     */
    private var ubtParams: Map<String, String> = emptyMap()
    private val lifecycleCallbacks = PoiActivityLifecycleCallbacks()

    // 打开POI地址页面
    private fun startPoiAddrActivity(
        pageType: Int,
        inputString: String?,
        poiCityInfo: PoiCityInfo?,
        areaResult: AreaInfo?
    ) {
        // Before `init` has stored a config, no page is opened.
        val poiModuleConfig = poiModuleConfig ?: return
        FlutterActivityOpenHelper.openForResult(
            activity,
            PoiAddrActivity::class.java,
            "",
            FlutterPoiInitConfig(
                pageType,
                poiCityInfo,
                PoiInputInfo(
                    poiModuleConfig.poiInitConfig.poiInputInfo.hintString,
                    inputString
                ),
                poiModuleConfig.poiInitConfig.searchType,
                poiModuleConfig.poiInitConfig.businessName,
                poiModuleConfig.poiInitConfig.level,
                poiModuleConfig.poiInitConfig.ubtParams,
                poiModuleConfig.poiInitConfig.isShowLocationMode,
                poiModuleConfig.poiInitConfig.isShowCommonMode,
                poiModuleConfig.poiInitConfig.isShowRecommendList,
                poiModuleConfig.poiInitConfig.isCarPool,
                poiModuleConfig.poiInitConfig.poiCityInfo,
                poiModuleConfig.poiInitConfig.mapAreaInfoList,
                poiModuleConfig.poiInitConfig.startAreaInfoList,
                poiModuleConfig.poiInitConfig.endAreaInfoList,
                areaResult,
            ).toMap(),
            REQUEST_FLUTTER_POI
        )
    }

    // 返回结果
    private fun finishWithResult(searchResult: SearchResultItem?, isChooseCenter: Boolean = false) {
        // A null result does nothing, so the view stays open.
        searchResult?.let { result ->
            val area = areaResult
            if (area != null) {
                view.setResult(result, area, isChooseCenter)
            } else {
                view.setResult(result, isChooseCenter)
            }
            view.finish()
        }
    }

    // 根据回传的action类型分发处理
    private fun handleSearchResult(searchResultParams: SearchResultParams?) {
        val actionType = searchResultParams?.action
        // A null params object also yields a null action, so missing data and an explicit cancel
        // both close the view.
        if (actionType == null || actionType == ActionType.SEARCH_CANCEL.type) {
            view.finish()
            return
        }
        val isAddressType =
            actionType == ActionType.SEARCH_CITY.type || actionType == ActionType.SEARCH_CITY_AREA.type || actionType == ActionType.SEARCH_ADDRESS.type
        if (searchResultParams != null && isAddressType) {
            // Maps the action to the Flutter page type, for example SEARCH_CITY_AREA gives 3,
            // SEARCH_ADDRESS gives 2 and SEARCH_CITY gives 1.
            val pageType = when (actionType) {
                ActionType.SEARCH_ADDRESS.type -> 2
                ActionType.SEARCH_CITY_AREA.type -> 3
                else -> 1
            }
            val result = searchResultParams.searchResult
            startPoiAddrActivity(
                pageType,
                result?.name,
                PoiCityInfo(
                    result?.cityName,
                    result?.cityCode,
                    result?.lat?.toDoubleOrNull() ?: 0.0,
                    result?.lng?.toDoubleOrNull() ?: 0.0,
                    result?.name
                ),
                searchResultParams.areaResult
            )
        } else if (searchResultParams != null && actionType == ActionType.SEARCH_FINISH.type) {
            // The listener is told of the choice before the view finishes; an isMapSelect of 1
            // becomes isChooseCenter true.
            poiModuleConfig?.poiChangerListener?.onPoiChooseFinish(
                searchResultParams.searchResult,
                searchResultParams.businessType
            )
            finishWithResult(
                searchResultParams.searchResult,
                searchResultParams.isMapSelect == 1
            )
        } else if (searchResultParams != null && actionType == ActionType.SEARCH_MAP.type){
            // A null area in this result keeps the previously stored one.
            searchResultParams.areaResult?.let {
                areaResult = it
            }
            // Without a search result no map is opened and the view stays open.
            searchResultParams.searchResult?.let { result ->
                mapCityInfo = PoiCityInfo(result.cityName, result.cityCode, result.lat?.toDoubleOrNull() ?: 0.0, result.lng?.toDoubleOrNull() ?: 0.0, result.name)
                openSearchMap(result.name, mapCityInfo)
            }
        } else {
            view.finish()
        }
    }

    // 打开地图选点页面
    private fun openSearchMap(keyword: String?, cityInfo: PoiCityInfo?) {
        val poiModuleConfig = poiModuleConfig ?: return
        val searchMapConfig = PoiModuleConfig.Builder()
            .setPageType(0)
            .setPoiCityInfo(cityInfo)
            .setPoiInputInfo(
                PoiInputInfo(
                    poiModuleConfig.poiInitConfig.poiInputInfo.hintString,
                    keyword
                )
            )
            .setSearchType(poiModuleConfig.poiInitConfig.searchType)
            .setCityLevel(poiModuleConfig.poiInitConfig.level)
            .setBusinessName(poiModuleConfig.poiInitConfig.businessName)
            .setUbtParams(poiModuleConfig.poiInitConfig.ubtParams)
            .setShowCommonMode(poiModuleConfig.poiInitConfig.isShowCommonMode == 1)
            .setShowLocationMode(poiModuleConfig.poiInitConfig.isShowLocationMode == 1)
            .setPoiChangerListener(poiModuleConfig.poiChangerListener)
            .setMapAreaInfoList(areaResult?.let { listOf(it) } ?: poiModuleConfig.poiInitConfig.mapAreaInfoList)
            .setStartAreaInfoList(poiModuleConfig.poiInitConfig.startAreaInfoList)
            .setEndAreaInfoList(poiModuleConfig.poiInitConfig.endAreaInfoList)
            .setIsCarPool(poiModuleConfig.poiInitConfig.isCarPool == 1)
            .setShowRecommendList(poiModuleConfig.poiInitConfig.isShowRecommendList == 1)
            .build()
        // The map picker answers under `REQUEST_SEARCH`.
        SearchAddrMapActivity.startForResult(activity, searchMapConfig, REQUEST_SEARCH)
    }

    // Flutter搜索结果回传
    private fun handleSearchResultMap(searchResultParams: Map<*, *>) {
        handleSearchResult(SearchResultParams.fromMap(searchResultParams))
    }

    private fun loadUbtParams() {
        poiModuleConfig?.poiInitConfig?.ubtParams?.let { ubtParams = it }
    }

    private fun loadPoiCityInfo(iportModuleConfig: PoiModuleConfig) {
        poiCityInfo = iportModuleConfig.poiInitConfig.poiCityInfo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SEARCH) {
            // The map picker returns a Serializable `SearchResultParams` under this key; any other
            // type is treated as null and closes the view.
            val searchResult =
                data?.getSerializableExtra("key.search.result.params") as? SearchResultParams
            handleSearchResult(searchResult)
            return
        }

        if (requestCode == REQUEST_FLUTTER_POI) {
            // The Flutter page returns a map under "ActivityResult" that nests the params map
            // under "searchResultParams"; if either level is missing, nothing is handled and the
            // view stays open.
            val searchResult = data?.getSerializableExtra("ActivityResult") as? Map<*, *>
            (searchResult?.get("searchResultParams") as? Map<*, *>)?.let { handleSearchResultMap(it) }
        }
    }

    override fun init(iportModuleConfig: PoiModuleConfig) {
        poiModuleConfig = iportModuleConfig
        // Paired with the unregister call in `onDestroy`.
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        loadPoiCityInfo(iportModuleConfig)
        loadUbtParams()

        // PageType 0 opens the map with the city's poiName as keyword, empty if absent; any other
        // type opens the Flutter page with empty input and no area.
        if (iportModuleConfig.poiInitConfig.pageType == 0) {
            openSearchMap(iportModuleConfig.poiInitConfig.poiCityInfo?.poiName.orEmpty(), iportModuleConfig.poiInitConfig.poiCityInfo)
        } else {
            startPoiAddrActivity(iportModuleConfig.poiInitConfig.pageType, "", iportModuleConfig.poiInitConfig.poiCityInfo, null)
        }
        // Pushed after the first page is launched and popped again in `onDestroy`.
        poiModuleConfig?.let { PoiChangerListenerHolder.pushConfig(it) }
    }

    override fun onDestroy() {
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        PoiChangerListenerHolder.popConfig()
    }
}

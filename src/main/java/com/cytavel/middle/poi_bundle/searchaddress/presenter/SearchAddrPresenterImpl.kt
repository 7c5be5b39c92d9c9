/*
 * Drives the address-picking flow. handleIntent reads the launch extras into fields and derives
 * from them the default city, bizType, the location flag and the tracking parameters. It then
 * opens either the map page or the Flutter search page for a result. Results come back through
 * onActivityResult and are turned into SearchResultParams. handleSearchResult then reopens a page,
 * finishes, or, on a final pick, saves history and common address in a coroutine before handing
 * the chosen item to the view. Every later step reads the fields that handleIntent sets, so
 * handleIntent must run before any result arrives.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationLocation
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchParam
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrMapActivity
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Request code for the Flutter search page (PoiAddrActivity). Its result arrives as a map under
 * "ActivityResult".
 */
const val REQUEST_CODE_POI_RESULT = 1001
/**
 * Request code for the map page. Its result arrives as a SearchResultParams under
 * "key.search.result.params".
 */
const val REQUEST_CODE_SEARCH_ADDR = 1000

class SearchAddrPresenterImpl(
    private val activity: Activity, var view: SearchAddrPresenter.View
) : AbstractMustLoginPresenter(activity, view as ErrorMessageView?),
    SearchAddrPresenter {

    /**
     * 常用地址搜索类型
     */
    private val commonAddrCollectSearchTypes: List<Int> by lazy {
        // Only these searchType values store a finished pick as a common address, and only they
        // make getSearchTypeCode return 1 or 2.
        listOf(SearchType.HOME.type, SearchType.COMPANY.type)
    }

    // 搜索类型
    private var searchType: Int = 0
    // 业务端类型
    private var businessType: Int = -1
    // 起点地址信息
    private var startAddr: SearchHisInfo? = null
    // 打开类型
    private var pageType: Int? = null
    // 当前城市信息
    private var cityInfo: CityInfo? = null
    /**
     * Passed as curAddress only on the first search-page open from handleIntent.
     */
    private var addressData: String? = ""
    /**
     * When non-null at finish time, the result goes out as a PoiResultEvent on EventBus. Otherwise
     * the raw SearchResultItem goes to the view.
     */
    private var serializableParams: Any? = null
    // 埋点数据
    private var ubtParams: Map<String, String>? = null
    // ubt应用场景
    private var ubtSituation: Int = -1
    /**
     * Read from the "key.biz.type" extra; initBizType derives bizType from it.
     */
    private var sceneType: Int? = 0
    private var bizType: Int? = -1
    /**
     * Set by initNeedLocation and sent as SearchParam.needLocation on every search-page open.
     */
    private var needLocation: Int? = 0
    /**
     * Registered in handleIntent and unregistered in onDestroy.
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        PoiActivityLifecycleCallbacks(activity)

    /**
     * resultCode is ignored and unknown request codes do nothing. With a null intent, a map-page
     * result still reaches handleSearchResult(null) and finishes, while a search-page result is
     * dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when(requestCode) {
            /** 地图页回调结果 */
            REQUEST_CODE_SEARCH_ADDR -> {
                val params = intent?.getSerializableExtra("key.search.result.params") as? SearchResultParams
                handleSearchResult(params)
            }
            /** 地址搜索页页面回调结果 */
            REQUEST_CODE_POI_RESULT -> {
                // If either the outer extra or its "searchResultParams" entry is not a Map,
                // nothing is handled and the page stays open.
                val params = intent?.getSerializableExtra("ActivityResult") as? Map<*, *>
                val resultMap = params?.get("searchResultParams") as? Map<*, *>
                resultMap?.let { handleResultMap(it) }
            }
        }
    }

    /**
     * 处理返回结果
     *
     * @param resultMap 返回结果
     */
    private fun handleResultMap(resultMap: Map<*, *>) {
        // Search-page results then share the same handler as map-page results.
        val params = SearchResultParams.fromMap(resultMap)
        handleSearchResult(params)
    }

    /**
     * 起点、终点、常用地址搜索结果回调
     * @param params
     */
    private fun handleSearchResult(params: SearchResultParams?) {
        // A null params or an action that matches no case falls to the else branch and finishes
        // the page.
        when (params?.action) {
            ActionType.SEARCH_CANCEL.type -> { //返回
                view.finish()
            }
            ActionType.SEARCH_ADDRESS.type -> { //发起地址搜索
                // Reopening passes fillInEdit 1, while the first open from handleIntent passes 0.
                // The start address is the original launch one, not the picked result.
                startAddrSearch(
                    false, params.searchResult?.name, params.searchResult?.cityCode, params.searchResult?.cityName, startAddr,
                    1
                )
            }
            // Same as the address case except jumpCitySearch is true, which is sent as 1.
            ActionType.SEARCH_CITY.type -> { //发起城市搜索
                startAddrSearch(
                    true, params.searchResult?.name, params.searchResult?.cityCode, params.searchResult?.cityName, startAddr,
                    1
                )
            }
            ActionType.SEARCH_MAP.type -> { //跳转至选点地图页

                // The result's lat/lng are strings; unparsable values such as "" become 0.0. If
                // searchResult is null, nothing happens and the page stays open.
                params.searchResult?.let {
                    startMapActivity(SearchHisInfo().apply {
                        this.adCode = it.adCode
                        this.addrType = it.addrType
                        this.address = it.address
                        this.cityCode = it.cityCode
                        this.cityName = it.cityName
                        this.distance = it.distance
                        this.inCity = it.inCity
                        this.lat = it.lat.toDoubleOrNull() ?: 0.0
                        this.lng = it.lng.toDoubleOrNull() ?: 0.0
                        this.name = it.name
                        this.type = it.type
                    }, CityInfo().apply {
                        this.cityCode = it.cityCode
                        this.cityName = it.cityName
                    }
                    )
                }
            }
            ActionType.SEARCH_FINISH.type -> { //结束搜索，回调到上级页面
                // With a null searchResult this stays with default fields, yet it is still saved
                // below.
                val his = HistoryDestinationInfo().apply {
                    params.searchResult?.let {
                        this.adcode = it.adCode
                        this.address = it.address
                        this.city = it.cityName
                        this.citycode = it.cityCode
                        this.distance = it.distance
                        this.name = it.name
                        this.type = it.type
                        this.uid = it.poiId
                        this.location = HistoryDestinationLocation().apply {
                            this.latitude = it.lat.toDoubleOrNull() ?: 0.0
                            this.longitude = it.lng.toDoubleOrNull() ?: 0.0
                        }
                    }
                }

                // Each async block is awaited at once, so the history save, then the
                // common-address save, then the result run in that order.
                coroutine.launch {
                    // 存储历史地址
                    if (searchType != SearchType.START.type) {
                        async {
                            HitchRepo.setHistoryDestination(
                                arrayListOf(his),
                                params.businessType,
                                object :ApiFailedCallback{
                                    // A failure reported here only logs a tracking event; the
                                    // steps below still run.
                                    override fun onApiFailed(code: Int, msg: String?) {
                                        PoiMiddleUbt.trackClickHash(
                                            PoiPageClickUbtLogValues.POI_SAVE_HISTORY_ERROR,
                                            HashMap(),
                                            HashMap(),
                                            HashMap()
                                        )
                                    }

                                }
                            )
                        }.await()
                    }

                    // 存储常用地址
                    if (commonAddrCollectSearchTypes.contains(searchType)) {
                        // poiId fills both id and poiId, and lon/lat stay strings here, unlike the
                        // history entry, which parses them to doubles.
                        val poiCommonAddressInfo = params.searchResult?.run {
                            PoiCommonAddressInfo().apply {
                                lon = this@run.lng
                                lat = this@run.lat
                                cityCode = this@run.cityCode
                                adCode = this@run.adCode
                                shortAddr = this@run.name
                                longAddr = this@run.address
                                id = this@run.poiId
                                poiId = this@run.poiId
                            }
                        }
                        async {
                            // Inside this branch searchType is HOME or COMPANY, so the code passed
                            // is 1 or 2.
                            HitchRepo.addCommonAddress(getSearchTypeCode(), poiCommonAddressInfo)
                        }.await()
                    }
                    setResultAndFinish(params.searchResult)
                }

            }
            else -> {
                view.finish()
            }
        }
    }

    // 搜索类型
    private fun getSearchTypeCode(): Int = when (searchType) {
        SearchType.HOME.type -> 1 //家
        SearchType.COMPANY.type -> 2 //公司
        else -> 4
    }

    /**
     * 返回结果回调
     *
     * @param searchResult  搜索结果
     */
    private fun setResultAndFinish(searchResult: SearchResultItem?) {
        // A null result neither sets a result nor finishes, so the page stays open.
        searchResult?.run {
            serializableParams?.run {
                val event = PoiResultEvent().apply {
                    serializableParam = this@run
                    this.searchResult = searchResult
                }
                // The event is both posted on EventBus and handed to the view.
                EventBus.getDefault().post(event)
                view.setResult(event)
            } ?: run {
                view.setResult(this)
            }
            view.finish()
        }
    }

    /**
     * 初始化城市信息
     */
    private fun initCityInfo() {
        // A missing start address gives an empty city code and name, which become the default city
        // on the search page.
        cityInfo = CityInfo(
            startAddr?.cityCode ?: "",
            startAddr?.cityName ?: "",
            false,
            ""
        )
    }

    /**
     * 初始化业务类型
     */
    private fun initBizType() {
        // Example: sceneType 3 gives bizType 1, while null or 7 gives 0.
        bizType = when(sceneType) {
            0 -> 5
            1, 3 -> 1
            4 -> 2
            2 -> 4
            5 -> 3
            else -> 0
        }
    }

    /**
     * 初始化是否需要发起定位
     */
    private fun initNeedLocation() {
        // START gives 2, and every other type, HOME included, gives 1.
        needLocation = if (searchType == SearchType.START.type) 2 else 1
    }

    /**
     * 处理intend转入参数
     */
    override fun handleIntent(intent: Intent) {
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        searchType = intent.getIntExtra("searchType", 0)
        // When the extra is missing this becomes 0, replacing the field's initial -1.
        businessType = intent.getIntExtra("key.business.type", 0)
        startAddr = (intent.getSerializableExtra("key.start.addr.route") as SearchHisInfo?)
        ubtSituation = intent.getIntExtra("key.ubt.situation", 0)
        pageType = intent.getIntExtra("key.page.type", 0)
        sceneType = intent.getIntExtra("key.biz.type", 0) // 三方业务
        addressData = intent.getStringExtra("ADDRESS_DATA") // 输入的目的地地址
        serializableParams = intent.getSerializableExtra("key.serializable.params")

        // Keys and values are turned into text, so a value of 3 becomes "3". If the extra is not a
        // HashMap, this stays null and initUbtParams fills in defaults.
        ubtParams = (intent.getSerializableExtra("key.ubt.params") as? HashMap<*, *>)?.mapKeys {
            it.key.toString()
        }?.mapValues {
            it.value.toString()
        }

        // Type 8 is treated as 5 before anything reads searchType. initBizType must run before
        // initUbtParams, because the default tracking map includes bizType.
        searchType = if (searchType == 8) 5 else searchType
            // 初始化城市信息
            initCityInfo()
        // 初始化场景类型
        initBizType()
        // 初始化是否需要发起定位
        initNeedLocation()
        // 初始化埋点信息
        initUbtParams()
        /**
         * 如果需要直接进入地图页，则不进入地址搜索页，直接进入地图页
         * 如果是进入地址搜索页，进入地址搜索页，同时将searchType和addressData传递给Dart
         */
        if (pageType != 1) {
            startAddrSearch(pageType == 2, addressData, cityInfo?.cityCode, cityInfo?.cityName, startAddr, 0)
        } else {
            startMapActivity(startAddr, cityInfo)
        }
    }

    /**
     * 跳转至选点地图页
     *
     */
    private fun startMapActivity(startAddr: SearchHisInfo?, cityInfo: CityInfo?) {
        // The map page answers with REQUEST_CODE_SEARCH_ADDR and is handled in onActivityResult.
        SearchAddrMapActivity.startForResult(
            activity, searchType, businessType, startAddr,
            cityInfo, ubtSituation, ubtParams, REQUEST_CODE_SEARCH_ADDR)
    }

    private fun startAddrSearch(
        jumpCitySearch: Boolean,
        curAddress: String?,
        defCityCode: String?,
        defCityName: String?,
        startAddr: SearchHisInfo?,
        fillInEdit: Int?
    ) {
        // SearchParam is wrapped with the tracking map (empty if null) and a second empty map,
        // then flattened with toMap for the Flutter page. inputEditFocus is always 1.
        FlutterActivityOpenHelper.openForResult(
            activity, PoiAddrActivity::class.java, "", SearchConfig(
                SearchParam().apply {
                    this.needLocation = this@SearchAddrPresenterImpl.needLocation ?: 0
                    this.searchType = this@SearchAddrPresenterImpl.searchType
                    this.businessType = this@SearchAddrPresenterImpl.businessType
                    this.ubtSituation = this@SearchAddrPresenterImpl.ubtSituation
                    this.jumpCitySearch = if(jumpCitySearch) 1 else 0
                    this.curAddress = curAddress ?: ""
                    this.defCityCode = defCityCode ?: ""
                    this.defCityName = defCityName ?: ""
                    // With no start address, both coordinates are sent as 0.0.
                    this.lat = startAddr?.lat?:0.0
                    this.lon = startAddr?.lng?:0.0
                    this.inputEditFocus = 1
                    this.fillInEdit = fillInEdit ?: 0
                    this.bizType = this@SearchAddrPresenterImpl.bizType ?: 0
                    this.sceneType = this@SearchAddrPresenterImpl.sceneType ?: 0
                },
                ubtParams ?: mapOf(),
                mapOf()
            ).toMap(), REQUEST_CODE_POI_RESULT)
    }

    override fun onDestroy() {
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * 如果没有ubtParams传入，则设置ubtParams默认值
     */
    private fun initUbtParams() {
        // Defaults are used only when the intent carried no tracking map; each value is the text
        // form, so businessType 0 becomes "0".
        if (ubtParams == null) {
            ubtParams = mapOf(
                "user_role" to "$businessType", //业务类型
                "application_situation" to "$ubtSituation", //应用场景
                "business_name" to "$bizType"
            )
        }
    }
}

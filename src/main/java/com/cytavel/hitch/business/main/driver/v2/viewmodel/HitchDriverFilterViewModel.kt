/*
 * Holds the driver home screen's order filter state for two ranges, in-city (1) and intercity (2),
 * and turns each UI action into a new UI state and one-shot events. handleAction routes an action
 * to a handler. When a panel needs server data, the handler first awaits a suspend helper that
 * runs a viewModelScope job and resumes a cancellable continuation with 0 on success or 1 on
 * failure. The panel is then built from the cached response plus the confirmed selections held in
 * mutable fields. Confirm and quick-filter handlers write panel choices back into those fields and
 * emit MatchDataByFilter so the screen reloads orders, and buildDestRequest and buildCityRequest
 * turn the same fields into request parameters. The filter range, the page indexes and the chosen
 * intercity cities are also kept in shared preferences.
 */
package com.cytavel.hitch.business.main.driver.v2.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedCityData
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.model.driver.HitchDriverFilterAllRequest
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.model.driver.HitchDriverPickOrderCountRequest
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.mapbundle.LocationManager
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemRangeInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo
import com.cytavel.hitchplatform.utils.parseColorArgb
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterCityCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import kotlin.Pair
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestinationInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityInfo
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.hitch.business.main.driver.v2.viewmodel.getFilterQuickScreen as filterQuickScreen


/**
 * Bar types used throughout are 1 sort, 2 destination, 3 city, 4 district/county and 5 all
 * filters. The in-city row holds bars 1, 2 and 5 and the intercity row bars 1, 3, 4 and 5, as
 * built by createIntercityBarList and createCityBarList.
 */
class HitchDriverFilterViewModel(application: Application) :
    MVIAndroidViewModel<HitchDriverHomeUIState, HitchDriverHomeUIAction, HitchDriverHomeUISingleEvent>(application) {

    companion object {
        /**
         * DEFAULT_FILTER_TYPE (0) doubles as the success result of getFilterDestination, and
         * changeFilterRange does not persist a range equal to it. TYPE_SELECTED (1) is both the
         * default range read in init and the failure result of getFilterDestination.
         */
        const val DEFAULT_FILTER_TYPE = 0
        const val TYPE_SELECTED = 1

        /**
         * 默认筛选：0
         * 已选择筛选：1
         */

        const val TYPE_DEFAULT = 0

        /**
         * TYPE_DESTINATION, TYPE_INTERCITY, TYPE_CITY_COUNTY and TYPE_FINE_FILTER are matched
         * against FilterResetClick.filterType in handleFilterReset, and their values equal the bar
         * types 2 to 5 whose panels they reset.
         */
        const val TYPE_DESTINATION = 2

        const val TYPE_INTERCITY = 3 //城际

        const val TYPE_CITY_COUNTY = 4 //县域

        const val TYPE_FINE_FILTER = 5 //精细筛选

        //精细筛选-二级分类定义
        const val TYPE_CITY_FINE_FILTER = 1

        /**
         * Sub-types of TYPE_FINE_FILTER, matched against FilterResetClick.filterRange: 1 resets
         * the in-city fine filter panel and 2 the intercity one, the same numbering allFilterType
         * uses.
         */
        const val TYPE_INTERCITY_FINE_FILTER = 2 //城际

    }

    /**
     * Cached cross-city discovery response, replaced on each successful getFilterCityOrCityCounty.
     * Both buildInterCityFilter and buildCityCountyInfo read it; while it is null they produce
     * empty lists.
     */
    private var acrossCity: DriverDiscoverAcrossCity? = null

    /**
     * Cached in-city discovery response, set only by a successful getFilterDestination and read by
     * buildDestinationFilter; while it is null no destination group is built.
     */
    private var inCity: DriverDiscoverInCity? = null

    /**
     * Shared by getFilterAll and getMatchDataNum, so starting either one cancels an unfinished job
     * of the other as well as its own previous run.
     */
    private var filterJob: Job? = null

    /**
     * Lets each getFilterDestination call cancel a destination request that is still running
     * before it starts its own.
     */
    private var destFilterJob: Job? = null

    private var cityFilterJob: Job? = null

    /**
     * Lets each getFilterCityOrCityCounty call cancel the previous cross-city request; the city
     * and district/county bars both go through it.
     */
    private var cityCountyLoadJob: Job? = null


    /**
     * Active filter range: 1 for in-city, 2 for intercity. Every handler that emits
     * MatchDataByFilter passes it, getMatchDataNum uses it to choose the request shape, and init
     * restores it from preferences.
     */
    private var allFilterType = TYPE_SELECTED


    /**
     * The setter writes every assignment straight to preferences, including the reset to 1 in
     * resetFilterState; getMatchDataNum sends this value as the page index for intercity queries.
     */
    private var intercityPageIndex = 1
        set(value) {
            field = value
            HitchSPConfig.instance.defaultSpHandle.putInt(HitchSPConfig.instance.driverMain2IntercityPageIndexKey, value)
        }


    /**
     * Same persistence as intercityPageIndex, for the in-city range; getMatchDataNum sends it as
     * the page index when allFilterType is 1.
     */
    var cityPageIndex = 1
        set(value) {
            field = value
            HitchSPConfig.instance.defaultSpHandle.putInt(HitchSPConfig.instance.driverMain2CityPageIndexKey, value)
        }

    /**
     * Confirmed intercity destination cities. init fills it from preferences.
     * intercityFilterBarClick replaces it when the rebuilt city list no longer contains every
     * stored city. buildIntercitySelectedText clears and refills it on confirm, and
     * buildCityRequest turns it into endCityCodeList.
     */
    var citySelectEntities: MutableList<HitchDriverFilterCitySelectEntity> = mutableListOf()

    /**
     * Confirmed intercity district/county picks. pruneCityCountySelects drops the picks of cities
     * that are no longer selected, setCityCountySelects refills the list on confirm, and
     * buildCityRequest sends the non-empty adCodes.
     */
    var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()

    /**
     * Confirmed in-city destinations. collectSelectedDestItems rebuilds it on confirm,
     * buildDestinationFilter may shrink it to the entries the server still offers, and
     * buildDestRequest turns it into adCodes and POI names.
     */
    var destItemList: MutableList<HitchFilterDestItemInfo> = mutableListOf()

    /**
     * Cached in-city all-filter definitions (source 2), filled only by a successful
     * getFilterAll(2). Once the list is non-empty, the in-city all-filter panel opens without a
     * new request.
     */
    private var allCityEntities: List<HitchDriverFilterAllEntity> = listOf()

    /**
     * Confirmed in-city fine filter picks, one entry per chosen item. Its size is the count shown
     * on in-city bar 5, and buildDestRequest sends each entry as a Filters value.
     */
    private var cityFilterSelects: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    /**
     * Cached intercity all-filter definitions (source 3), filled only by a successful
     * getFilterAll(3) and reused while non-empty.
     */
    private var allEntities: List<HitchDriverFilterAllEntity> = listOf()

    /**
     * Confirmed intercity fine filter picks, the counterpart of cityFilterSelects.
     * toggleQuickScreenItem and setCountySelectedEntities keep it current, and buildCityRequest
     * sends it.
     */
    private var countySelectedEntities: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    /**
     * In-city quick filter definitions, stored through setAllItemEntities. While the list is
     * empty, updateQuickScreenUi leaves the in-city quick row as it is.
     */
    private var allItemEntities: List<HitchDriverFilterAllItemEntity> = listOf()

    private var intercityAllItems: List<HitchDriverFilterAllItemEntity> = listOf()

    /**
     * Loaded once from the preference JSON in init and cleared by resetFilterState.
     * updateFilterTabState takes the intercity city bar title from it.
     */
    private var lastSelectedCity: DriverLastSelectedCityData? = null

    /** 保存市内快捷筛选项（source 2） */
    fun setAllItemEntities(items: List<HitchDriverFilterAllItemEntity>) {
        // Only stores the list. The quick row on screen changes when updateQuickScreenUi, a quick
        // filter click or a confirm rebuilds it.
        allItemEntities = items
    }

    /** 保存城际快捷筛选项（source 3） */
    fun setIntercityFilterSelects(items: List<HitchDriverFilterAllItemEntity>) {
        intercityAllItems = items
    }

    /**
     * Restores the last confirmed intercity cities and the filter range from preferences. A key
     * that is absent is read as an empty string and passed to JsonWrapper.fromJson, and a null
     * result leaves citySelectEntities empty.
     */
    init {
        lastSelectedCity = HitchSPConfig.instance.defaultSpHandle.getString(
            HitchSPConfig.instance.driverMain2AcrossCityKey, ""
        ).let {
            JsonWrapper.fromJson(it, DriverLastSelectedCityData::class.java)
        }
        citySelectEntities = (lastSelectedCity?.selectCity ?: listOf()).toMutableList()
        allFilterType = HitchSPConfig.instance.defaultSpHandle.getInt(HitchSPConfig.instance.driverMain2FilterRangeKey, TYPE_SELECTED)
    }

    /**
     * 更新数据选中状态
     */

    private fun updateFilterAllInfoSelection(
        all: HitchFilterAllInfo,
        selectedItem: HitchFilterFineScreenItemInfo
    ): HitchFilterAllInfo {
        // Within the clicked item's filterType only one item can remain selected: the item with
        // the same id flips and every sibling is cleared. For example, in a group with a selected
        // and b not, clicking b gives a=false and b=true, and clicking b again gives both false.
        // Items of other filter types keep their state, and needRefresh is set to true.
        val newValue = HitchFilterAllInfo(
            all.selectFilter,
            all.fineScreens.map { item ->
                item.copy(
                    filterItems = item.filterItems?.mapTo(mutableListOf()) {
                        if (selectedItem.filterType == it.filterType) {
                            it.copy(
                                selected = selectedItem.id == it.id && !it.selected
                            )
                        } else {
                            it
                        }
                    }
                )
            },
            true
        )
        // Departure time items (except id "0") are only active while a departure day is selected or the "0" day was chosen
        return if (selectedItem.filterType == "paxDepartureDay") {
            newValue.copy(
                fineScreens = newValue.fineScreens.map { item ->
                    item.copy(
                        filterItems = item.filterItems?.mapTo(mutableListOf()) {
                            if (it.filterType == "paxDepartureTime" && it.id != "0" && selectedItem.filterType == "paxDepartureDay") {
                                // selectedItem carries its state from before the click, so
                                // activation is true when a day is being cleared or the day "0" is
                                // clicked. For example, clicking an unselected day "1" gives
                                // false: every specific time item gets isDisabled=false and loses
                                // its selection, and the click handlers then refuse those items
                                // with a toast.
                                val activation = selectedItem.selected || selectedItem.id == "0"
                                it.copy(
                                    isDisabled = activation,
                                    selected = if (activation) {
                                        it.selected
                                    } else {
                                        false
                                    }
                                )
                            } else {
                                it
                            }
                        }
                    )
                }
            )
        } else {
            newValue
        }
    }

    /**
     * 获取筛选全量数据
     */

    private suspend fun getFilterAll(source: Int): Int {
        // Loads the all-filter definitions for a source. It resumes with 0 when the call succeeds
        // with a non-empty list, and with 1 after emitting a toast otherwise. Source 2 fills
        // allCityEntities and source 3 fills allEntities; any other source stores nothing but
        // still resumes 0 on success.
        return suspendCancellableCoroutine { cont ->
            Logger.log("Miyagi_Filter", "开始获取筛选数据：${Thread.currentThread().name}")
            // Cancelling here also stops an unfinished getMatchDataNum job, because both use
            // filterJob.
            filterJob?.cancel()
            filterJob = viewModelScope.launch {
                Logger.log("Miyagi_Filter", "正在获取筛选数据：${Thread.currentThread().name}")
                // Loading is shown before the request and hidden straight after it, before the
                // success check, so the indicator closes on both outcomes.
                showLoading()
                val result = HitchDriverRepo.getFilterAll(HitchDriverFilterAllRequest(source))
                hideLoading()

                val list = result.data
                if (result.isSuccess && !list.isNullOrEmpty()) {
                    when (source) {
                        2 -> {
                            allCityEntities = list
                        }
                        3 -> {
                            allEntities = list
                        }
                    }

                    Logger.log("Miyagi_Filter", "结束获取筛选数据：${Thread.currentThread().name}")
                    // The isActive checks keep the job from resuming a continuation whose caller
                    // has already been cancelled.
                    if (cont.isActive) {
                        cont.resume(0) { }
                    }
                    return@launch
                }

                // A null or empty server message falls back to a generic network-error text. A
                // response code equal to PlugInUtil.getCode() is sent as ShowToastByPlugInCode;
                // any other code is sent as a plain ShowToast.
                val msg = if (!result.msg.isNullOrEmpty()) result.msg!! else "网络开小差，请稍后重试"
                submitSingleEvent(if (result.code == PlugInUtil.getCode()) {
                    HitchDriverHomeUISingleEvent.ShowToastByPlugInCode(msg)
                } else {
                    HitchDriverHomeUISingleEvent.ShowToast(msg)
                })
                if (cont.isActive) {
                    cont.resume(1) { }
                }
            }
        }
    }

    /**
     * District picks that buildCityCountyInfo matches county items against. getMatchDataNum also
     * uses them when it gets no county list.
     */
    var districtSelects: List<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()


    // 获取当前筛选条件下匹配的订单数量，新的查询会取消上一次未完成的查询
    private suspend fun getMatchDataNum(
        citySelectFilters: List<HitchFilterFineScreenItemInfo>?,
        intercitySelectFilters: List<HitchFilterFineScreenItemInfo>?,
        selectCityFilters: List<HitchDriverFilterCitySelectEntity>?,
        selectCityCountyFilters: List<HitchFilterDistrictAndCountyItemInfo>?,
        selectDestinationFilters: List<HitchFilterDestItemInfo>?
    ): Int = suspendCancellableCoroutine { continuation ->
        Logger.debug("Miyagi_Filter", "开始获取匹配数量：" + Thread.currentThread().name)
        filterJob?.cancel()
        // Reusing filterJob means a new count query also cancels an unfinished getFilterAll job.
        filterJob = viewModelScope.launch {
            Logger.debug("Miyagi_Filter", "正在获取匹配数量：" + Thread.currentThread().name)
            showLoading()
            var request2Param: RequestType2Param? = null
            var request3Param: RequestType3Param? = null
            // When allFilterType is neither 1 nor 2, typeNums and pageIndex stay -1 and both
            // request parameters stay null. defaultCount is the order count already in the UI
            // state, used when the response carries no total.
            var typeNums: Int = -1
            var defaultCount: Int? = 0
            var pageIndex = -1
            val lon = LocationManager.getInstance().latLng.longitude.toString()
            val lat = LocationManager.getInstance().latLng.latitude.toString()
            // Range 1 builds a type-2 in-city request and range 2 a type-3 intercity one. For each
            // list argument, null means the confirmed selections stored in this class are used,
            // while a non-null list, even an empty one, is used as given.
            when (allFilterType) {
                1 -> {
                    defaultCount = uiState.value?.cityOrderNum
                    pageIndex = cityPageIndex
                    typeNums = 2
                    request2Param = RequestType2Param().apply {

                        this.lon = lon
                        this.lat = lat
                        val arrayList = ArrayList<Filters>()
                        // Stored picks keep their chosen times on the entity, while panel items
                        // keep them inside range, so the two loops read different fields. An id
                        // that is not an integer is sent as code 0, and absent texts as empty
                        // strings.
                        if (citySelectFilters == null) {
                            cityFilterSelects.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.selectStartTime ?: "",
                                        it.selectEndTime ?: ""
                                    )
                                )
                            }
                        } else {
                            citySelectFilters.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.range?.selectStartTime ?: "",
                                        it.range?.selectEndTime ?: ""
                                    )
                                )
                            }
                        }

                        filters = arrayList

                        val adCodes = ArrayList<String>()
                        val names = ArrayList<String>()
                        (selectDestinationFilters?.toMutableList() ?: destItemList).forEach {
                            if (it.type == 1) {
                                it.adCode?.let { adCode ->
                                    if (!adCodes.contains(adCode)) {
                                        adCodes.add(adCode)
                                    }
                                }
                            } else {
                                it.poiName?.let { name ->
                                    if (!names.contains(name)) {
                                        names.add(name)
                                    }
                                }
                            }
                        }

                        endAdCodeList = adCodes
                        endPoiNameList = names
                    }
                }

                2 -> {
                    defaultCount = uiState.value?.intercityOrderNum
                    pageIndex = intercityPageIndex
                    typeNums = 3
                    request3Param = RequestType3Param().apply {
                        this.lon = lon
                        this.lat = lat

                        val cityList = ArrayList<String>()
                        val destSelectCities = selectCityFilters?.toMutableList() ?: citySelectEntities
                        for (city in destSelectCities) {
                            cityList.add(city.cityCode)
                        }
                        endCityCodeList = cityList

                        adCode = getCurrentAdCode()
                        cityCode = getCurrentCityCode()

                        // An empty adCode marks a city's whole-city entry and is left out; that
                        // city is still requested through endCityCodeList.
                        val adCodeList = ArrayList<String>()
                        if (selectCityCountyFilters == null) {
                            districtSelects.forEach {
                                if (it.adCode.isNotEmpty()) {
                                    adCodeList.add(it.adCode)
                                }
                            }
                        } else {
                            selectCityCountyFilters.forEach {
                                if (it.adCode.isNotEmpty()) {
                                    adCodeList.add(it.adCode)
                                }
                            }
                        }
                        endAdCodeList = adCodeList

                        val arrayList = ArrayList<Filters>()
                        if (intercitySelectFilters == null) {
                            countySelectedEntities.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.selectStartTime ?: "",
                                        it.selectEndTime ?: ""
                                    )
                                )
                            }
                        } else {
                            intercitySelectFilters.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.range?.selectStartTime ?: "",
                                        it.range?.selectEndTime ?: ""
                                    )
                                )
                            }
                        }
                        filters = arrayList
                    }

                }
            }

            val orderCountResponse = HitchDriverRepo.getPickOrderCount(
                HitchDriverPickOrderCountRequest(
                    pageIndex, typeNums, null, request2Param, request3Param, 0, allPoolingTypes(), 1, 10
                )
            )

            hideLoading()
            if (continuation.isActive) {
                // The result falls back first to the count already in the UI state and then to 0.
                // For example, a response without data while the in-city count shows 12 resumes
                // with 12.
                continuation.resume(orderCountResponse.data?.totalCount ?: defaultCount ?: 0) { }
            }
            Logger.debug("Miyagi_Filter", "结束获取匹配数量：" + Thread.currentThread().name)
        }
    }

    /**
     * 获取筛选的(区/县)
     */

    private suspend inline fun getFilterCityOrCityCounty(): Int {
        // Serves both the city bar and the district/county bar. Success needs a response whose
        // citywidePassengers list is non-empty, and that response is cached in acrossCity. The
        // request is made on every call, even when acrossCity is already set.
        return suspendCancellableCoroutine { continuation ->
            Logger.d("Miyagi_Filter", "开始获取区/县数据：" + Thread.currentThread().name)
            cityCountyLoadJob?.cancel()
            cityCountyLoadJob = viewModelScope.launch {
                Logger.d("Miyagi_Filter", "正在获取区/县数据：" + Thread.currentThread().name)
                showLoading()
                val request = DriverDiscoverRequest()
                request.crossCity = 1
                request.journeyTypeList = allPoolingTypes()
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                hideLoading()
                // A successful response with an empty city list counts as a failure here, so the
                // toast shows and the caller receives 1.
                if (response.isSuccess && response.data?.citywidePassengers?.isNotEmpty() == true) {
                    acrossCity = response.data
                    if (continuation.isActive) {
                        continuation.resume(0) { }
                    }
                } else {
                    val msg = if (!response.msg.isNullOrEmpty()) response.msg!! else "网络开小差，请稍后重试"
                    submitSingleEvent(
                        if (response.code == PlugInUtil.getCode()) {
                            HitchDriverHomeUISingleEvent.ShowToastByPlugInCode(msg)
                        } else {
                            HitchDriverHomeUISingleEvent.ShowToast(msg)
                        }
                    )
                    if (continuation.isActive) {
                        continuation.resume(1) { }
                    }
                }
                Logger.d("Miyagi_Filter", "结束获取区/县数据：" + Thread.currentThread().name)
            }

        }
    }


    /**
     * Turns server filter definitions into panel state and also returns the stored picks that
     * still match a server item by filterType and id. Callers compare that list's size with the
     * one they hold, and a smaller list means some picks no longer exist on the server. For
     * example, stored [day 1, seat 3] against a server list without seat 3 returns [day 1]. A
     * selected item keeps its own chosen times; otherwise it gets the item's range bounds.
     */
    private fun buildFilterAllInfo(
        list: List<HitchDriverFilterAllEntity>,
        selects: List<HitchDriverFilterSelectEntity>
    ): Pair<HitchFilterAllInfo, List<HitchDriverFilterSelectEntity>> {
        val filterSelectsTmp = mutableListOf<HitchDriverFilterSelectEntity>()
        val infoList =
            list.map {
                val filterType = it.filterType
                val filterName = it.filterName
                val infoItemList = it.filterItems?.map { infoChild ->
                    //找到有没有选中的
                    val filterSelect =
                        selects.firstOrNull { select -> select.filterType == infoChild.filterType && select.id == infoChild.id }
                    if (filterSelect != null) {
                        filterSelectsTmp.add(filterSelect)
                    }
                    HitchFilterFineScreenItemInfo(
                        filterType = infoChild.filterType,
                        id = infoChild.id,
                        name = infoChild.name,
                        selected = filterSelect != null,
                        isDisabled = infoChild.isDisabled,
                        range = HitchFilterFineScreenItemRangeInfo(
                            startTime = infoChild.range?.startTime,
                            endTime = infoChild.range?.endTime,
                            departureTime = infoChild.range?.departureTime,
                            minInterval = infoChild.range?.minInterval,
                            selectStartTime = if (filterSelect?.selectStartTime.isNullOrEmpty()) {
                                infoChild.range?.startTime
                            } else {
                                filterSelect?.selectStartTime
                            },
                            selectEndTime = if (filterSelect?.selectEndTime.isNullOrEmpty()) {
                                infoChild.range?.endTime
                            } else {
                                filterSelect?.selectEndTime
                            }
                        )
                    )
                }
                HitchFilterFineScreenInfo(filterType, filterName, infoItemList?.toMutableList())
            }
                .map {
                    //出发时间处理-当选了时间点，以及依赖日期滚动轮
                    val filterItems = it.filterItems?.map { item ->
                        val itemTmp = if (item.filterType == "paxDepartureTime" && item.id != "0") {
                            //首先查找是否有日期滚动轮的选择
                            val depa =
                                selects.firstOrNull { select -> select.filterType == "paxDepartureDay" }
                            // A specific time item (id other than "0") gets isDisabled=true when
                            // the input picks hold no day or the day "0", the same rule
                            // buildFilterFineScreenItems applies. The click handlers accept time
                            // items only while that flag is true.
                            item.copy(
                                isDisabled = depa == null || depa.id == "0"
                            )
                        } else {
                            item
                        }
                        itemTmp
                    }
                    it.copy(filterItems = filterItems?.toMutableList())
                }

        val info = HitchFilterAllInfo(
            fineScreens = infoList,
            needRefresh = true
        )
        return Pair(info, filterSelectsTmp)
    }

    /**
     * Switching range collapses every bar in both rows, closes any open panel and asks the screen
     * to reload orders for the new range. A range equal to DEFAULT_FILTER_TYPE (0) changes the
     * state but is not written to preferences, so the next start restores the last non-zero range.
     */
    private fun changeFilterRange(info: HitchDriverHomeUIAction.ChangeFilterRange) {
        val originInfo = uiState.value ?: return

        Logger.d("Miyagi_Filter", "ChangeFilterRange-改变之前info: $originInfo")
        allFilterType = info.filterRange
        if (allFilterType != DEFAULT_FILTER_TYPE) {
            HitchSPConfig.getDefaultSpHandle()
                .putInt(HitchSPConfig.driverMain2FilterRangeKey, allFilterType)
        }
        val newInfo = originInfo.copy(filterRangeState = info.filterRange)
        //筛选栏状态全部重新生成，并收起
        setUiState(
            newInfo.copy(
                cityFilterBarInfoState = originInfo.cityFilterBarInfoState
                    .map { it.copy(currentClickFilter = false) },
                intercityFilterBarInfoState = originInfo.intercityFilterBarInfoState
                    .map { it.copy(currentClickFilter = false) },
            )
        )
        //关闭
        submitSingleEvent(HitchDriverHomeUISingleEvent.HideFilterContent)
        //筛选数据
        submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
        Logger.d("Miyagi_Filter", "ChangeFilterRange-改变之后info: ${uiState.value}")
    }

    /**
     * Handles in-city bar types 1, 2 and 5; any other type returns with no state change or event.
     * Opening the destination (2) or all-filter (5) bar loads data in a coroutine and emits its
     * show event only after the state is set, so those paths return early. The sort bar and
     * closing clicks fall through to the syncCityFilterBar call at the end.
     */
    private fun handleCityFilterBarClick(action: HitchDriverHomeUIAction.CityFilterBarClick) {
        val state = uiState.value ?: return
        Logger.d("Miyagi_Filter", "CityFilterBarClick-改变之前info: $state")
        when (action.filterBarInfo.type) {
            1 -> {
                // Only the bar whose type is 1 can end up open, and clicking it while it is open
                // closes every bar.
                setUiState(
                    state.copy(
                        cityFilterBarInfoState = state.cityFilterBarInfoState.map { item ->
                            item.copy(currentClickFilter = item.type == action.filterBarInfo.type && !item.currentClickFilter)
                        }
                    )
                )
            }

            2 -> {
                // 目的地
                if (!action.filterBarInfo.currentClickFilter) {
                    viewModelScope.launch {
                        // getFilterDestination resumes 0 only after inCity is refreshed. On
                        // failure the toast has already been shown and the bar stays closed.
                        if (getFilterDestination() == 0) {
                            // buildDestinationFilter may shrink destItemList and request a reload
                            // when some confirmed destinations are no longer offered, so the bar
                            // below is computed from the updated list.
                            val newState = buildDestinationFilter()
                            val newBarList =
                                state.cityFilterBarInfoState.map { item ->
                                    if (item.type != action.filterBarInfo.type) {
                                        item.copy(currentClickFilter = false)
                                    } else {
                                        // With exactly one destination, the title is its district
                                        // name for a whole-district pick or its POI name
                                        // otherwise. With none or several, the title is the
                                        // generic destination label, and several also set the
                                        // count; for example, two picks give the generic title
                                        // with num 2.
                                        val info = destItemList.firstOrNull()
                                        val isCity = info?.type == 1
                                        val city =
                                            if (isCity) info?.adName else info?.poiName
                                        item.copy(
                                            title =
                                                if (destItemList.size == 1 && city != null) {
                                                    city
                                                } else {
                                                    "目的地"
                                                },
                                            num =
                                                if (destItemList.size > 1) {
                                                    destItemList.size
                                                } else {
                                                    null
                                                },
                                            highLight = destItemList.isNotEmpty(),
                                            currentClickFilter = !item.currentClickFilter
                                        )
                                    }
                                }
                            // The new state is copied from the one read when the click arrived,
                            // not from the value current when the request finishes.
                            setUiState(
                                state.copy(
                                    cityFilterBarInfoState = newBarList,
                                    cityFilterDestInfoState = newState
                                )
                            )
                            // syncCityFilterBar reads the action's currentClickFilter, which is
                            // false on this path, so it emits ShowCityFilterContent(2).
                            syncCityFilterBar(action)
                        }
                    }
                    return
                } else {
                    setUiState(
                        state.copy(
                            cityFilterBarInfoState =
                                state.cityFilterBarInfoState.map {
                                    it.copy(
                                        currentClickFilter =
                                            (it.type == action.filterBarInfo.type &&
                                                !it.currentClickFilter)
                                    )
                                }
                        )
                    )
                }
            }

            5 -> {
                // 全部筛选：筛选数据为空时先拉取
                if (!action.filterBarInfo.currentClickFilter) {
                    viewModelScope.launch {
                        var result = 0
                        // Data is fetched only while allCityEntities is empty. When it is already
                        // loaded, result stays 0 and the cached entities are reused.
                        if (allCityEntities.isEmpty()) {
                            Logger.d("Miyagi_Filter", "市内筛选数据为空：${Thread.currentThread().name}")
                            result = getFilterAll(2)
                        }
                        if (result == 0) {
                            // Stored picks that the server list no longer contains are dropped and
                            // orders reloaded, so the bar count below uses the corrected list.
                            val (allInfo, selects) = buildFilterAllInfo(allCityEntities, cityFilterSelects)
                            if (selects.size != cityFilterSelects.size) {
                                Logger.d("Miyagi_Filter", "市内 全部筛选 选中项 和源数据不一致")
                                cityFilterSelects = selects.toMutableList()
                                submitSingleEvent(
                                    HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType)
                                )
                            } else {
                                Logger.d("Miyagi_Filter", "市内 全部筛选 选中项 和源数据一致")
                            }
                            Logger.d("Miyagi_Filter", "正在更新UIState：${Thread.currentThread().name}")
                            setUiState(
                                state.copy(
                                    cityFilterBarInfoState =
                                        state.cityFilterBarInfoState.map {
                                            if (it.type == action.filterBarInfo.type) {
                                                it.copy(
                                                    num =
                                                        if (cityFilterSelects.isNotEmpty()) {
                                                            cityFilterSelects.size
                                                        } else {
                                                            null
                                                        },
                                                    highLight = cityFilterSelects.isNotEmpty(),
                                                    currentClickFilter = !it.currentClickFilter
                                                )
                                            } else {
                                                it.copy(currentClickFilter = false)
                                            }
                                        },
                                    cityFilterAllInfoState = allInfo
                                )
                            )
                            Logger.d("Miyagi_Filter", "结束更新UIState：${Thread.currentThread().name}")
                            // As with the destination bar, the show event is emitted only after
                            // the panel state is set.
                            syncCityFilterBar(action)
                            Logger.d("Miyagi_Filter", "CityFilterBarClick-改变之后info: ${uiState.value}")
                        }
                    }
                    return
                } else {
                    setUiState(
                        state.copy(
                            cityFilterBarInfoState =
                                state.cityFilterBarInfoState.map {
                                    it.copy(
                                        currentClickFilter =
                                            (it.type == action.filterBarInfo.type &&
                                                !it.currentClickFilter)
                                    )
                                }
                        )
                    )
                }
            }

            else -> {
                return
            }
        }
        // Reached for the sort bar and for closing bars 2 and 5. A bar that was open on the action
        // emits HideCityFilterContent, and a closed one emits ShowCityFilterContent.
        syncCityFilterBar(action)
    }

    /**
     * Changes only the panel state; cityFilterSelects changes when the panel is confirmed in
     * handlerFilterConfirmClick. A departure time item whose isDisabled is false is refused with a
     * toast, and nothing changes.
     */
    private fun handleCityFilterFineScreenClick(action: HitchDriverHomeUIAction.CityFilterFineScreenClick) {
        val state = uiState.value ?: return
        if (action.filterFineScreenInfo.filterType == "paxDepartureTime" && !action.filterFineScreenInfo.isDisabled) {
            submitSingleEvent(
                HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选")
            )
            return
        }
        viewModelScope.launch {
            setUiState(
                state.copy(
                    cityFilterAllInfoState =
                        updateFilterAllInfoSelection(state.cityFilterAllInfoState, action.filterFineScreenInfo)
                )
            )
        }
    }

    /**
     * Unlike the panel, a quick filter click changes the confirmed picks at once and triggers a
     * reload, with no confirm step.
     */
    private fun handleCityFilterQuickScreenClick(action: HitchDriverHomeUIAction.CityFilterQuickScreenClick) {
        val state = uiState.value ?: return
        if (action.quickScreenInfo.filterType == "paxDepartureTime" && !action.quickScreenInfo.isDisabled) {
            submitSingleEvent(
                HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选")
            )
            return
        }
        // The selection must be updated first, because the bar count and the screen items below
        // read cityFilterSelects.
        updateSelectedFilter(action.quickScreenInfo)
        // Only the all-filter bar (type 5) changes. Its count is the number of picks, and it is
        // null, hiding the badge, when there are none.
        val newBarList =
            state.cityFilterBarInfoState.map { item ->
                when (item.type) {
                    5 -> {
                        item.copy(
                            num = if (cityFilterSelects.isNotEmpty()) cityFilterSelects.size else null,
                            highLight = cityFilterSelects.isNotEmpty()
                        )
                    }

                    else -> {
                        item
                    }
                }
            }
        setUiState(
            state.copy(
                cityFilterBarInfoState = newBarList,
                cityFilterQuickScreenInfoState =
                    buildFilterFineScreenItems(allItemEntities, cityFilterSelects)
            )
        )
        submitSingleEvent(
            HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType)
        )
    }

    /**
     * In-city sort type, 1 until a sort item with a non-null type is picked. It is read through
     * getInCitySortType and getSelectedFilter.
     */
    private var citySortType = 1

    /**
     * Intercity sort type, handled the same way and read through getCrossCitySortType and
     * getSelectedFilter.
     */
    private var intercitySortType = 1

    /**
     * 筛选数据
     */

    /**
     * 区县筛选数据
     */

    private fun handlerCityFilterSortClick(click: HitchDriverHomeUIAction.CityFilterSortClick){
        // Highlights the sort item whose type equals the clicked one; with a null type no item
        // from createSortList matches, so none is highlighted. The sort bar (type 1) takes the
        // clicked title and stays highlighted, its panel closes, and orders are reloaded.
        uiState.value?.run {
            // When the sort type is null, the in-city sort type is left as it was.
            click.component1().type?.let { type ->
                citySortType = type
            }
            val sort = this.cityFilterSortInfoState.map {
                it.copy(highLight = it.type == click.component1().type)
            }
            val bars = this.cityFilterBarInfoState.map {
                if (it.type == 1) {
                    it.copy(title = click.component1().title,
                        highLight = true,
                        currentClickFilter = false
                    )
                } else {
                    it
                }
            }
            setUiState(copy(cityFilterBarInfoState = bars, cityFilterSortInfoState = sort))
            submitSingleEvent(HitchDriverHomeUISingleEvent.HideCityFilterContent(1))
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
        }
    }

    /**
     * component1 is the bar type whose panel is confirmed, and component2 is the fine filter range
     * used for bar 5 (1 in-city, 2 intercity). The return statements inside the inline run leave
     * the whole function, so a failed date check keeps the panel open and the stored picks
     * unchanged.
     */
    private fun handlerFilterConfirmClick(click: HitchDriverHomeUIAction.FilterConfirmClick){
        uiState.value?.run {
            // Each branch updates only the bar whose type equals click.component1(), collapses it, hides
            // its panel and then requests a reload. A value with no branch leaves everything
            // unchanged.
            when (click.component1()) {
                3 ->{
                    // The title text is built from the current intercity city state, which also
                    // fills citySelectEntities, before the selection is saved. Counties of cities
                    // no longer selected are dropped before the bars below read the selections.
                    val citiesTxt = buildIntercitySelectedText(intercityFilterCityInfoState.cities)
                    saveLastSelectedCity(citiesTxt)
                    pruneCityCountySelects(citySelectEntities)
                    val bars = intercityFilterBarInfoState.map {
                         if (it.type == click.component1()) {
                             // A count is shown only from two cities on, because a single city is
                             // already named in the title. For example, one city gives num null
                             // and that city's name as the title.
                             it.copy(num = if (citySelectEntities.size > 1) citySelectEntities.size else null,
                                 highLight = citySelectEntities.isNotEmpty(),
                                 title = citiesTxt,
                                 currentClickFilter = false
                             )
                         } else {
                             if (it.type == 4) {
                                 it.copy(
                                     num = if (cityCountySelectEntities.isNotEmpty()) cityCountySelectEntities.size else null,
                                     highLight = cityCountySelectEntities.isNotEmpty(),
                                     currentClickFilter = false
                                 )
                             } else {
                                 it
                             }
                        }
                    }
                    setUiState(copy(intercityFilterBarInfoState = bars))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(click.component1()))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                }
                4 ->{
                    val allCityCounties = cityCountyFilterInfoState.cityCounties
                    // Counties must be applied before the bars are mapped, since the tag and total
                    // read cityCountySelectEntities.
                    setCityCountySelects(allCityCounties)
                    val bars = intercityFilterBarInfoState.map {
                        if (it.type == click.component1()) {
                            it.copy(num = if (cityCountySelectEntities.isNotEmpty()) cityCountySelectEntities.size else null,
                                highLight = cityCountySelectEntities.isNotEmpty(),
                                currentClickFilter = false
                            )
                        } else {
                            it
                        }
                    }
                    setUiState(copy(intercityFilterBarInfoState = bars))

                    submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(click.component1()))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                }
                5 ->{
                    when (click.component2()) {
                        1 ->{
                                // 判断乘客出发时间是否选择
                                val countryInfo = cityFilterAllInfoState.fineScreens.find { it.filterType == "paxDepartureTime" }
                                // The check reads the panel state, not the stored picks. For
                                // example, time "0" selected with no day selected shows the date
                                // toast and returns before anything is saved.
                                val selectedType = countryInfo?.filterItems?.find { it.id == "0" && it.selected }
                                // 没有选择日期，不触发筛选
                                if (selectedType != null) {
                                    val selectedDate = cityFilterAllInfoState.fineScreens.find { it.filterType == "paxDepartureDay" }
                                    val item = selectedDate?.filterItems?.find { it.selected }
                                    if (item == null) {
                                        submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("请选择乘客出发日期"))
                                        return
                                    }
                                }

                                // 获取市内筛选条件-精筛
                                val fineScreenItems = cityFilterAllInfoState.fineScreens
                                // setCityFilterSelects clears the stored list in place and refills
                                // it from every selected panel item, so the bar count and quick
                                // row below see the confirmed picks.
                                setCityFilterSelects(fineScreenItems)

                                // 更新筛选条件栏
                                val bars = cityFilterBarInfoState.map { barInfo ->
                                    if (barInfo.type == click.component1()) {
                                        barInfo.copy(
                                            num = if (cityFilterSelects.isNotEmpty()) cityFilterSelects.size else null,
                                            highLight = cityFilterSelects.isNotEmpty(),
                                            currentClickFilter = false
                                        )
                                    } else {
                                        barInfo
                                    }

                                }
                                // The quick row is rebuilt from the new picks, so quick items that
                                // are also in the panel show the same selection.
                                val allItems = buildFilterFineScreenItems(allItemEntities, cityFilterSelects)
                                setUiState(copy(cityFilterBarInfoState = bars, cityFilterQuickScreenInfoState = allItems))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.HideCityFilterContent(click.component1()))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                        }
                        2 -> {
                                // 判断乘客出发时间是否选择
                                val countryInfo = intercityFilterAllInfoState.fineScreens.find { it.filterType == "paxDepartureTime" }
                                val selectedType = countryInfo?.filterItems?.find { it.id == "0" && it.selected }
                                // 没有选择日期，不触发筛选
                                if (selectedType != null) {
                                    val selectedDate = intercityFilterAllInfoState.fineScreens.find { it.filterType == "paxDepartureDay" }
                                    val item = selectedDate?.filterItems?.find { it.selected }
                                    if (item == null) {
                                        submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("请选择乘客出发日期"))
                                        return
                                    }
                                }

                                // 获取城际筛选条件-精筛
                                val fineScreenItems = intercityFilterAllInfoState.fineScreens
                                // The intercity picks are replaced in place from the intercity
                                // panel before the bar and quick row read them.
                                setCountySelectedEntities(fineScreenItems)

                                // 更新筛选条件栏
                                val barsItem = intercityFilterBarInfoState.map { barInfo ->
                                    if (barInfo.type == click.component1()) {
                                        barInfo.copy(
                                            num = if (countySelectedEntities.isNotEmpty()) countySelectedEntities.size else null,
                                            highLight = countySelectedEntities.isNotEmpty(),
                                            currentClickFilter = false
                                        )
                                    } else {
                                        barInfo
                                    }
                                }

                                val allItems = buildFilterFineScreenItems(intercityAllItems, countySelectedEntities)
                                setUiState(copy(intercityFilterBarInfoState = barsItem, intercityFilterQuickScreenInfoState = allItems))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(click.component1()))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                            }
                    }

                }
                2 ->{
                    // The destinations have to be applied first, because the bar below reads
                    // destItemList.
                    collectSelectedDestItems(cityFilterDestInfoState.destinations)
                    val bars = cityFilterBarInfoState.map { barInfo ->
                        if (barInfo.type == click.component1()) {
                            val item = destItemList.getOrNull(0)
                            // A whole-district pick (type 1) is titled by its district name; any
                            // other pick is titled by its POI name.
                            val title = if (item?.type == 1) {
                                item.adName
                            }else{
                                item?.poiName
                            }
                            barInfo.copy(
                                num = if (destItemList.size > 1) destItemList.size else null,
                                title = if (destItemList.size == 1 && title != null)
                                    title else "目的地",
                                highLight = destItemList.isNotEmpty(),
                                currentClickFilter = false
                            )
                        } else {
                            barInfo
                        }
                    }
                    setUiState(copy(cityFilterBarInfoState = bars))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.HideCityFilterContent(click.component1()))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                }

            }
        }
    }

    /**
     * Marks the group whose title equals the clicked one as selected and writes a neighbour marker
     * into type: 1 for the group just before it, 2 for the one just after and 0 otherwise. For
     * example, four groups with the third clicked give types 0, 1, 0, 2. With no title match
     * selectIndex stays 0, so only the second group gets 2, and with duplicate titles the last
     * match wins. This replaces the group kind that buildDestinationFilter stored in type.
     */
    private fun handlerFilterDestGroupClick(click: HitchDriverHomeUIAction.FilterDestGroupClick){
        uiState.value?.run {
            var selectIndex = 0
            val items = cityFilterDestInfoState.destinations.mapIndexed { index, infoItem ->
                val selected = click.component1().title == infoItem.title
                if (selected) {
                    selectIndex = index
                }
                infoItem.copy(selected =  selected)
            }.mapIndexed { index, info ->
                // 标记选中项的前一项和后一项
                info.copy(
                    type = when (index) {
                        selectIndex - 1 -> {
                            1
                        }

                        selectIndex + 1 -> {
                            2
                        }

                        else -> {
                            0
                        }
                    }
                )
            }
            setUiState(copy(cityFilterDestInfoState = cityFilterDestInfoState.copy(destinations = items)))

        }
    }

    // Toggles a destination item in the city filter, then publishes the updated
    // destinations together with the joined names of all selected items.
    private fun handleFilterDestItemClick(action: HitchDriverHomeUIAction.FilterDestItemClick) {
        val state = uiState.value as HitchDriverHomeUIState? ?: return
        val entity = action.itemInfo
        // defaultSelected is 1 when the clicked item was selected before the click, so a value of
        // 0 means the click selects it.
        val defaultSelected = if (entity.selected) 1 else 0
        val selectedDestInfoList = mutableListOf<HitchFilterDestItemInfo>()
        val selectedDestInfoTexts = mutableListOf<String>()
        val proceedDestInfoData = state.cityFilterDestInfoState.destinations.map {
            // A type-1 item is a district's whole-district entry. In the group titled with that
            // district, the entry flips and every other item is cleared; other groups keep their
            // state.
            if (entity.type==1){
                if (it.title==entity.adName){
                    val temp = it.itemList.map { item->
                        item.copy(selected =  (entity.poiName==item.poiName) && (defaultSelected==0) )
                    }
                    // xor with 1 turns 0 into 1 and 1 into 0, so the group counts one pick after
                    // selecting the whole-district entry and none after clearing it.
                    val  selectedCount = defaultSelected xor 1
                    return@map it.copy(itemList = temp,selectCount=selectedCount)
                }
                return@map it
            }
            // For a single POI, the matching item (same POI, adCode and group kind) flips in every
            // group. Any item with the same POI and adCode but another group kind is cleared, as
            // is the whole-district entry with the same adCode and group kind; every other item
            // keeps its state. For example, picking a POI in a district group clears that
            // district's whole-district entry.
            val temp =  it.itemList.map { item->
                val selected = if (entity.poiName == item.poiName && entity.adCode == item.adCode && entity.groupType == item.groupType) {
                    defaultSelected == 0
                } else if ((entity.poiName != item.poiName || entity.adCode != item.adCode)
                        && (item.type != 1 || entity.adCode != item.adCode || entity.groupType != item.groupType)) {
                    item.selected
                } else {
                    false
                }
                item.copy(selected = selected)
            }
            it.copy(itemList = temp,  selectCount= temp.count { it.selected })
        }
        proceedDestInfoData.forEach {
            it.itemList.forEach { item ->
                if (item.selected) {
                    // Whole-district entries are always listed. POIs are listed once per POI name
                    // and adCode, so a POI selected in two groups appears once in the summary
                    // text.
                    if (item.type == 1 || selectedDestInfoList.find { find ->
                            find.poiName == item.poiName && find.adCode == item.adCode
                        } == null) {
                        selectedDestInfoList.add(item)
                        // Whole-district entries are named by their group title. Every other
                        // selected item must carry a POI name here, or the !! throws.
                        val text = (if (item.type == 1) it.title else null) ?: item.poiName
                        selectedDestInfoTexts.add(text!!)
                    }
                }
            }
        }
        viewModelScope.launch {
            setUiState(
                state.copy(cityFilterDestInfoState = state.cityFilterDestInfoState.copy(
                    selectFilter = if (selectedDestInfoTexts.isEmpty()) null else "已选：${selectedDestInfoTexts.joinToString("、")}",
                    destinations = proceedDestInfoData))
            )
        }
    }


    /**
     * Clears only the panel for the given filter type. The confirmed picks stay until that panel
     * is confirmed, no reload is requested, and unknown types do nothing.
     */
    private fun handleFilterReset(click: HitchDriverHomeUIAction.FilterResetClick) {
        uiState.value?.let {
            when (click.filterType) {
                TYPE_DESTINATION -> {
                    uiState.value?.let {
                        viewModelScope.launch {
                            setUiState(
                                it.copy(
                                    cityFilterDestInfoState = it.cityFilterDestInfoState.copy(
                                        selectFilter = "",
                                        destinations = it.cityFilterDestInfoState.destinations.map { destInfo ->
                                            destInfo.copy(
                                                selectCount = 0,
                                                itemList = destInfo.itemList.map { destItemInfo ->
                                                    destItemInfo.copy(
                                                        selected = false,
                                                    )
                                                }
                                            )
                                        }
                                    )
                                )
                            )
                        }
                    }
                }

                TYPE_INTERCITY -> {//城际

                    uiState.value?.let {
                        viewModelScope.launch {
                            setUiState(
                                it.copy(
                                    intercityFilterCityInfoState = it.intercityFilterCityInfoState.copy(selectFilter = "",
                                                                                                        cities = it.intercityFilterCityInfoState.cities.map { city ->
                                                                                                            city.copy(
                                                                                                                city = city.city?.copy(
                                                                                                                    selected = false
                                                                                                                )
                                                                                                            )
                                                                                                        })
                                )
                            )
                        }
                    }
                }

                TYPE_CITY_COUNTY -> {//县域

                    uiState.value?.let {
                        viewModelScope.launch {
                            // Groups are kept; only each district's selection is cleared, and the
                            // summary text becomes empty.
                            setUiState(it.copy(cityCountyFilterInfoState = it.cityCountyFilterInfoState.copy(
                                selectFilter = "",
                                cityCounties = it.cityCountyFilterInfoState.cityCounties.map { cityCounty ->
                                    cityCounty.copy(
                                        districtAndCounties = cityCounty.districtAndCounties?.mapTo(mutableListOf()) { daCounty ->
                                            daCounty.copy(selected = false)
                                        })
                                })))
                        }
                    }
                }

                TYPE_FINE_FILTER -> {//精细化筛选
                    when (click.filterRange) {
                        TYPE_CITY_FINE_FILTER -> {
                            uiState.value?.let {
                                viewModelScope.launch {
                                    // Setting isDisabled=true on every item matches the no-day
                                    // state of buildFilterFineScreenItems, so every time item is
                                    // clickable again after a reset.
                                    setUiState(it.copy(
                                        cityFilterAllInfoState = it.cityFilterAllInfoState.copy(
                                            fineScreens = it.cityFilterAllInfoState.fineScreens.map { fineScreenInfo ->
                                                fineScreenInfo.copy(filterItems = fineScreenInfo.filterItems?.mapTo(mutableListOf()) { fineScreenItemInfo ->
                                                    fineScreenItemInfo.copy(isDisabled = true,
                                                                            selected = false)
                                                })
                                            }, needRefresh = true
                                        )))
                                }
                            }
                        }

                        TYPE_INTERCITY_FINE_FILTER -> {//城际的精细化筛选
                            uiState.value?.let {
                                viewModelScope.launch {
                                    setUiState(it.copy(
                                        intercityFilterAllInfoState = it.intercityFilterAllInfoState.copy(
                                            fineScreens = it.intercityFilterAllInfoState.fineScreens.map { fineScreenInfo ->
                                                fineScreenInfo.copy(filterItems = fineScreenInfo.filterItems?.mapTo(mutableListOf()) { fineScreenItemInfo ->
                                                    fineScreenItemInfo.copy(isDisabled = true,
                                                                            selected = false)
                                                })
                                            }, needRefresh = true
                                        )))
                                }
                            }
                        }
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Handles intercity bar types 1, 3, 4 and 5; any other type returns. The sort bar and closing
     * clicks compute resetInfo and reach the common state update and show/hide event at the end.
     * Opening the city (3), district/county (4) or all-filter (5) bar loads data in a coroutine,
     * sets the state there and returns early.
     */
    private fun intercityFilterBarClick(action: HitchDriverHomeUIAction.IntercityFilterBarClick) {
        (uiState.value as HitchDriverHomeUIState?)?.let {
            Logger.d("Miyagi_Filter", "IntercityFilterBarClick-改变之前info: $it")
            val resetInfo = when (action.filterBarInfo.type) {
                1 -> it.intercityFilterBarInfoState.map { info ->
                    info.copy(currentClickFilter = info.type == action.filterBarInfo.type && !info.currentClickFilter)
                }
                3 -> {
                    if (!action.filterBarInfo.currentClickFilter) {
                        viewModelScope.launch {
                            // 0 means the city data is ready
                            if (getFilterCityOrCityCounty() == 0) {
                                // buildInterCityFilter returns the panel built from acrossCity and
                                // the stored cities still present in it. A different size means
                                // some stored city is gone, so the stored list, its preference
                                // copy and the orders are refreshed.
                                val pair = buildInterCityFilter()
                                val first = pair.first
                                val second = pair.second
                                // The bar title is the city name when exactly one city remains;
                                // zero or several cities keep the generic city label.
                                var cityText = "城市"
                                if (second.size == 1) {
                                    cityText = second.getOrNull(0)?.cityName ?: cityText
                                }
                                if (second.size != citySelectEntities.size) {
                                    citySelectEntities = second.toMutableList()
                                    saveLastSelectedCity(cityText)
                                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                                }
                                // Runs even when nothing changed, dropping the county picks of
                                // cities that are not selected before the county bar below reads
                                // its count.
                                pruneCityCountySelects(second)
                                val barInfo = it.intercityFilterBarInfoState.map { info ->
                                    if (info.type == action.filterBarInfo.type) {
                                        info.copy(
                                            num = if (citySelectEntities.size > 1) citySelectEntities.size else null,
                                            highLight = citySelectEntities.isNotEmpty(),
                                            title = cityText,
                                            currentClickFilter = !info.currentClickFilter
                                        )
                                    } else if (info.type == 4) {
                                        // The county bar keeps showing its own selection count
                                        info.copy(
                                            num = if (cityCountySelectEntities.isNotEmpty()) cityCountySelectEntities.size else null,
                                            highLight = cityCountySelectEntities.isNotEmpty(),
                                            currentClickFilter = false
                                        )
                                    } else {
                                        info.copy(currentClickFilter = false)
                                    }
                                }
                                setUiState(
                                    it.copy(
                                        intercityFilterBarInfoState = barInfo,
                                        intercityFilterCityInfoState = first.copy(
                                            cities = reorderCities(first.cities.toMutableList())
                                        )
                                    )
                                )
                                // Emits the show event only after the state holds the new city
                                // list.
                                handleIntercityFilterBarClick(action)
                            }
                        }
                        return
                    }
                    it.intercityFilterBarInfoState.map { info ->
                        info.copy(currentClickFilter = info.type == action.filterBarInfo.type && !info.currentClickFilter)
                    }
                }
                4 -> {
                    if (!action.filterBarInfo.currentClickFilter) {
                        // The district/county panel needs at least one confirmed city, because
                        // buildCityCountyInfo lists districts only for cities in
                        // citySelectEntities.
                        if (citySelectEntities.isEmpty()) {
                            submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("请先选择一个城市"))
                            return
                        }
                        viewModelScope.launch {
                            if (getFilterCityOrCityCounty() == 0) {
                                val pair = buildCityCountyInfo()
                                val first = pair.first
                                val second = pair.second
                                // When no county picks were stored, buildCityCountyInfo matches
                                // nothing, so both sizes are 0 and no reload is sent.
                                if (second.size != cityCountySelectEntities.size) {
                                    Logger.d("Miyagi_Filter", "城际 区县 选中项 和源数据不一致")
                                    cityCountySelectEntities = second
                                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                                } else {
                                    Logger.d("Miyagi_Filter", "城际 区县 选中项 和源数据一致")
                                }
                                Logger.d("Miyagi_Filter", "正在更新UIState：${Thread.currentThread().name}")
                                val barInfo = it.intercityFilterBarInfoState.map { info ->
                                    if (info.type == action.filterBarInfo.type) {
                                        info.copy(
                                            num = if (cityCountySelectEntities.isNotEmpty()) cityCountySelectEntities.size else null,
                                            highLight = cityCountySelectEntities.isNotEmpty(),
                                            currentClickFilter = !info.currentClickFilter
                                        )
                                    } else {
                                        info.copy(currentClickFilter = false)
                                    }
                                }
                                setUiState(
                                    it.copy(
                                        intercityFilterBarInfoState = barInfo,
                                        cityCountyFilterInfoState = first
                                    )
                                )
                                Logger.d("Miyagi_Filter", "结束更新UIState：${Thread.currentThread().name}")
                                // With no districts for the chosen cities, the bar state is still
                                // written but the panel is not shown; the toast says the current
                                // city has no matching orders yet.
                                if (first.cityCounties.isEmpty()) {
                                    submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("当前城市暂无顺路订单，请稍后重试"))
                                    return@launch
                                }
                                handleIntercityFilterBarClick(action)
                                Logger.d("Miyagi_Filter", "IntercityFilterBarClick-改变之后info: ${uiState.value}")
                            }
                        }
                        return
                    }
                    it.intercityFilterBarInfoState.map { info ->
                        info.copy(currentClickFilter = info.type == action.filterBarInfo.type && !info.currentClickFilter)
                    }
                }
                5 -> {
                    if (!action.filterBarInfo.currentClickFilter) {
                        viewModelScope.launch {
                            var code = 0
                            // As on the in-city row, the cached allEntities is reused while
                            // non-empty, so code stays 0 without a request.
                            if (allEntities.isEmpty()) {
                                Logger.d("Miyagi_Filter", "城际筛选数据为空：${Thread.currentThread().name}")
                                code = getFilterAll(3)
                            }
                            if (code == 0) {
                                val pair = buildFilterAllInfo(allEntities, countySelectedEntities)
                                val first = pair.first
                                val second = pair.second
                                if (second.size != countySelectedEntities.size) {
                                    Logger.d("Miyagi_Filter", "城际 全部筛选 选中项 和源数据不一致")
                                    countySelectedEntities = second.toMutableList()
                                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
                                } else {
                                    Logger.d("Miyagi_Filter", "城际 全部筛选 选中项 和源数据一致")
                                }
                                Logger.d("Miyagi_Filter", "正在更新UIState：${Thread.currentThread().name}")
                                val barInfo = it.intercityFilterBarInfoState.map { info ->
                                    if (info.type == action.filterBarInfo.type) {
                                        info.copy(
                                            currentClickFilter = !info.currentClickFilter,
                                            num = if (countySelectedEntities.isNotEmpty()) countySelectedEntities.size else null,
                                            highLight = countySelectedEntities.isNotEmpty()
                                        )
                                    } else {
                                        info.copy(currentClickFilter = false)
                                    }
                                }
                                setUiState(
                                    it.copy(
                                        intercityFilterBarInfoState = barInfo,
                                        intercityFilterAllInfoState = first
                                    )
                                )
                                Logger.d("Miyagi_Filter", "结束更新UIState：${Thread.currentThread().name}")
                                handleIntercityFilterBarClick(action)
                                Logger.d("Miyagi_Filter", "IntercityFilterBarClick-改变之后info: ${uiState.value}")
                            }
                        }
                        return
                    }
                    it.intercityFilterBarInfoState.map { info ->
                        info.copy(currentClickFilter = info.type == action.filterBarInfo.type && !info.currentClickFilter)
                    }
                }
                else -> return
            }
            // Reached for the sort bar and for closing bars 3, 4 and 5.
            setUiState(it.copy(intercityFilterBarInfoState = resetInfo))
            handleIntercityFilterBarClick(action)
        }
    }

    /**
     * 推荐城市（type 1）保持在前，其余城市按拼写排序
     */
    private fun reorderCities(cities: MutableList<HitchFilterInterCityItemInfo>): List<HitchFilterInterCityItemInfo> {
        // Recommended entries (type 1) keep their server order at the front; the rest are ordered
        // by HitchFilterInterCityItemInfo's own compareTo.
        val (recommend, others) = cities.partition { it.type == 1 }
        return recommend + others.sorted()
    }

    /**
     * Toggles a city in the intercity panel only; citySelectEntities changes when the panel is
     * confirmed. At most 10 type-2 cities may be selected: a click that would add an eleventh
     * shows a toast and changes nothing, while clearing a city is always allowed. Every entry with
     * the clicked cityCode flips, so a city listed both as recommended and under its letter
     * changes in both places, and the summary names each city once.
     */
    private fun handleIntercityCityClick(click: HitchDriverHomeUIAction.IntercityFilterCityClick) {
        uiState.value?.let {
            // codes of the cities that are currently selected
            val selectCityCodeList = it.intercityFilterCityInfoState.cities
                .filter { info -> info.type == 2 && info.city?.selected == true }
                .map { info -> info.city?.cityCode }
                .toMutableList()

            if (selectCityCodeList.size >= 10 && !click.cityInfo.selected) {
                submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("城市最多可选择10个"))
                return
            }

            if (!click.cityInfo.selected) {
                selectCityCodeList.add(click.cityInfo.cityCode)
            } else {
                selectCityCodeList.remove(click.cityInfo.cityCode)
            }

            val citySelectedNames = mutableListOf<String>()
            val coughtEntities = it.intercityFilterCityInfoState.cities.map { entity ->
                val returnCity = entity.city?.run {
                    var selected = this.selected
                    if (click.cityInfo.cityCode == this.cityCode) {
                        selected = !this.selected
                        if (selected && cityName !in citySelectedNames) {
                            citySelectedNames.add(cityName)
                        }
                    } else {
                        if (this.selected && cityName !in citySelectedNames) {
                            citySelectedNames.add(cityName)
                        }
                    }
                    this.copy(selected = selected)
                }
                entity.copy(city = returnCity)
            }

            viewModelScope.launch {
                setUiState(
                    it.copy(
                        intercityFilterCityInfoState = it.intercityFilterCityInfoState.copy(
                            selectFilter = if (citySelectedNames.isEmpty()) null else "已选：${
                                citySelectedNames.joinToString(
                                    "、"
                                )
                            }",
                            cities = coughtEntities
                        )
                    )
                )
            }
        }
    }

    /**
     * Only districts in the clicked item's city change. Clicking the whole-city entry (empty
     * adCode) flips it and clears the city's other districts. Clicking a district flips it and
     * clears the whole-city entry, leaving the other districts as they were; for example, with
     * whole-city selected, picking district A leaves A selected and whole-city cleared. The
     * summary text is rebuilt from the result.
     */
    private fun handleIntercityCityCountyClick(click: HitchDriverHomeUIAction.IntercityFilterCityCountyClick) {
        uiState.value?.let {
            val coughtEntities: List<HitchFilterDistrictAndCountyInfo> = it.cityCountyFilterInfoState.cityCounties.map { filterDistrictAndCountyInfo: HitchFilterDistrictAndCountyInfo ->
                filterDistrictAndCountyInfo.copy(
                    districtAndCounties = filterDistrictAndCountyInfo.districtAndCounties?.mapTo(mutableListOf()) { selectItem ->
                        selectItem.copy(
                            selected = when (click.cityCountyInfo.cityCode == selectItem.cityCode) {
                                true -> when (click.cityCountyInfo.adCode.isEmpty()) {
                                    true -> (click.cityCountyInfo.adCode == selectItem.adCode) && selectItem.selected.not()
                                    false -> when (click.cityCountyInfo.adCode == selectItem.adCode) {
                                        true -> selectItem.selected.not()
                                        false -> when (selectItem.adCode.isEmpty()) {
                                            true -> false
                                            false -> selectItem.selected
                                        }
                                    }
                                }
                                else -> selectItem.selected
                            }
                        )
                    }
                )
            }
            val selectedString = buildCitySelectedText(coughtEntities)
            viewModelScope.launch {
                setUiState(
                    it.copy(
                        cityCountyFilterInfoState = it.cityCountyFilterInfoState.copy(
                            selectFilter = selectedString,
                            cityCounties = coughtEntities
                        )
                    )
                )
            }
        }
    }

    /**
     * Same rule as the in-city fine filter click: only the intercity panel state changes, and a
     * time item whose isDisabled is false is refused with a toast.
     */
    private fun handleIntercityFineScreenClick(click: HitchDriverHomeUIAction.IntercityFilterFineScreenClick) {
        uiState.value?.let {
            if (click.filterFineScreenInfo.filterType == "paxDepartureTime" && click.filterFineScreenInfo.isDisabled.not()) {
                submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选"))
                return
            }
            viewModelScope.launch {
                setUiState(
                    it.copy(
                        intercityFilterAllInfoState = updateFilterAllInfoSelection(
                            it.intercityFilterAllInfoState,
                            click.filterFineScreenInfo
                        )
                    )
                )
            }
        }
    }

    private fun handleIntercityQuickScreenClick(click: HitchDriverHomeUIAction.IntercityFilterQuickScreenClick) {
        uiState.value?.let {
            if (click.quickScreenInfo.filterType == "paxDepartureTime" && click.quickScreenInfo.isDisabled.not()) {
                submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选"))
                return
            }

            // Called before countySelectedEntities is read below.
            toggleQuickScreenItem(click.quickScreenInfo)

            val newBars: List<HitchFilterBarInfo> = it.intercityFilterBarInfoState.map { bar ->
                if (bar.type == 5) {
                    bar.copy(
                        num = if (countySelectedEntities.isNotEmpty()) countySelectedEntities.size else null,
                        highLight = countySelectedEntities.isNotEmpty()
                    )
                } else {
                    bar
                }
            }
            setUiState(
                it.copy(
                    intercityFilterBarInfoState = newBars,
                    intercityFilterQuickScreenInfoState = buildFilterFineScreenItems(intercityAllItems, countySelectedEntities)
                )
            )
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(filterRange = allFilterType))
        }
    }

    /**
     * Same steps as the in-city sort click, applied to the intercity sort type, sort list and bar
     * row.
     */
    private fun handleIntercitySortClick(click: HitchDriverHomeUIAction.IntercityFilterSortClick) {
        uiState.value?.let {
            // A null type leaves the intercity sort type unchanged.
            click.filterSortInfo.type?.let { intercitySortType = it }

            val sorts = it.intercityFilterSortInfoState.map { sort ->
                sort.copy(highLight = sort.type == click.filterSortInfo.type)
            }

            val bars = it.intercityFilterBarInfoState.map { bar ->
                if (bar.type == 1) {
                    bar.copy(title = click.filterSortInfo.title, highLight = true, currentClickFilter = false)
                } else {
                    bar
                }
            }

            setUiState(
                it.copy(
                    intercityFilterBarInfoState = bars,
                    intercityFilterSortInfoState = sorts
                )
            )

            submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(filterType = 1))
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(filterRange = allFilterType))
        }
    }

    /**
     * 刷新出发时间筛选项
     */

    private fun refreshFilterTimeRange(refreshFilterTimeRange: HitchDriverHomeUIAction.RefreshFilterTimeRange) {
        // Range 1 updates the in-city all-filter panel and range 2 the intercity one; any other
        // range does nothing. Only the time item with id "0" gets the new bounds, as its range
        // start and end rather than its chosen times, and needRefresh is set to false.
        when (refreshFilterTimeRange.filterRange) {
            1 -> {
                val currentState = uiState.value as HitchDriverHomeUIState? ?: return
                currentState.cityFilterAllInfoState.let { allInfo ->
                    val newFilterTimeRangeInfos = allInfo.fineScreens.map { fineInfo ->
                        val newFilterItemInfos = fineInfo.filterItems?.map { item ->
                            if (item.filterType == "paxDepartureTime" && item.id == "0") {
                                item.copy(
                                    range = item.range?.copy(
                                        startTime = refreshFilterTimeRange.selectStartTime,
                                        endTime = refreshFilterTimeRange.selectEndTime
                                    )
                                )
                            } else {
                                item
                            }
                        }
                        fineInfo.copy(
                            filterItems = newFilterItemInfos?.toMutableList()
                        )
                    }
                    val newAllInfo = allInfo.copy(
                        allInfo.component1(),
                        newFilterTimeRangeInfos,
                        false
                    )
                    viewModelScope.launch {
                        setUiState(
                            currentState.copy(
                                cityFilterAllInfoState = newAllInfo
                            )
                        )
                    }
                }
            }

            2 -> {
                val currentState = uiState.value as HitchDriverHomeUIState? ?: return
                currentState.intercityFilterAllInfoState.let { allInfo ->
                    val newFilterTimeRangeInfos = allInfo.fineScreens.map { fineInfo ->
                        val newFilterItemInfos = fineInfo.filterItems?.map { item ->
                            if (item.filterType == "paxDepartureTime" && item.id == "0") {
                                item.copy(
                                    range = item.range?.copy(
                                        startTime = refreshFilterTimeRange.selectStartTime,
                                        endTime = refreshFilterTimeRange.selectEndTime
                                    )
                                )
                            } else {
                                item
                            }
                        }
                        fineInfo.copy(
                            filterItems = newFilterItemInfos?.toMutableList()
                        )
                    }
                    val newAllInfo = allInfo.copy(
                        allInfo.component1(),
                        newFilterTimeRangeInfos,
                        false
                    )
                    viewModelScope.launch {
                        setUiState(
                            currentState.copy(
                                intercityFilterAllInfoState = newAllInfo
                            )
                        )
                    }
                }
            }

            else -> {
                //do nothing
            }
        }
    }

    /**
     * 处理用户点击筛选条目
     */

    private fun updateSelectedFilter(clickData: HitchFilterFineScreenItemInfo) {
        // clickData.selected is the item's state before the click. When picks exist, every pick of
        // the same filterType is dropped first, so each type holds at most one pick, and for an
        // item that was selected that drop alone clears it. For example, with picks [day 1, time
        // 3], clicking an unselected day 2 drops day 1 and time 3 and then adds day 2.
        if (cityFilterSelects.isNotEmpty()) {
            cityFilterSelects =
                cityFilterSelects.filter { clickData.filterType != it.filterType }.toMutableList()
            //取消选择出发日期时,移除出发时间的选中状态(如果已经选择了出发时)
            if (!clickData.selected && clickData.filterType == "paxDepartureDay" && clickData.id != "0") {
                val oldEntity =
                    cityFilterSelects.firstOrNull { entity: HitchDriverFilterSelectEntity -> entity.filterType == "paxDepartureTime" && entity.id != "0" }
                oldEntity?.let {
                    cityFilterSelects.remove(it)
                }
            }
            if (clickData.selected) {
                return
            }
        }
        // With no picks at all, the clicked item is added whatever its previous state.
        cityFilterSelects.add(
            element = HitchDriverFilterSelectEntity.convert(
                info = clickData
            )
        )
    }

    /**
     * 城际快捷筛选点击：与 updateSelectedFilter 同样的规则，作用于城际的精细筛选选中项
     */

    private fun toggleQuickScreenItem(clickData: HitchFilterFineScreenItemInfo) {
        // Works on countySelectedEntities with the same steps as updateSelectedFilter, including
        // dropping a specific time when a specific day is selected.
        if (countySelectedEntities.isNotEmpty()) {
            countySelectedEntities =
                countySelectedEntities.filter { clickData.filterType != it.filterType }.toMutableList()
            if (!clickData.selected && clickData.filterType == "paxDepartureDay" && clickData.id != "0") {
                countySelectedEntities.firstOrNull { it.filterType == "paxDepartureTime" && it.id != "0" }?.let {
                    countySelectedEntities.remove(it)
                }
            }
            if (clickData.selected) {
                return
            }
        }
        countySelectedEntities.add(HitchDriverFilterSelectEntity.convert(info = clickData))
    }

    /**
     * 保存当选城市的 title
     */

    private fun saveLastSelectedCity(selectedCityTitle: String) {
        // Must run after citySelectEntities holds the new cities, because the stored JSON takes
        // them from that field. An empty list removes the key, so the next init starts with no
        // cities.
        if (citySelectEntities.isEmpty()) {
            HitchSPConfig.getDefaultSpHandle().remove(HitchSPConfig.driverMain2AcrossCityKey)
        } else {
            HitchSPConfig.getDefaultSpHandle().putString(
                HitchSPConfig.driverMain2AcrossCityKey,
                JsonWrapper.toJson(
                    DriverLastSelectedCityData().apply {
                        title = selectedCityTitle
                        selectCity = citySelectEntities
                    }
                )
            )
        }
    }

    /**
     * 获取目的地的筛选项（当选城市内接单判断）
     * 获取失败则提示toast文案
     */

    private suspend fun getFilterDestination() = suspendCancellableCoroutine<Int> {
        // Success needs a non-empty nearbyPassengers list; the response is then cached in inCity
        // and the call resumes with DEFAULT_FILTER_TYPE (0). Any failure shows a toast and resumes
        // with TYPE_SELECTED (1), which the caller treats as not ready.
        destFilterJob?.cancel()
        destFilterJob = viewModelScope.launch {
            showLoading()
            val response = HitchDriverRepo.getDriverDiscoverInCity(
                DriverDiscoverRequest().apply {
                    crossCity = 0
                    journeyTypeList = allPoolingTypes()
                }
            )
            hideLoading()
            if (response.isSuccess && !response.data?.nearbyPassengers.isNullOrEmpty()) {
                inCity = response.data
                if (it.isActive) {
                    it.resume(DEFAULT_FILTER_TYPE) { }
                }
            } else {
                val toastText = if (response.msg?.isNotEmpty() == true) response.msg!! else "网络开小差，请稍后重试"
                if (response.code == PlugInUtil.getCode()) {
                    submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToastByPlugInCode(toastText))
                } else {
                    submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast(toastText))
                }
                if (it.isActive) {
                    it.resume(TYPE_SELECTED) { }
                }
            }
        }
    }

    private var selectType = 1

    /**
     * 转筛选详情item列表
     * @param selectList 选中的数据，根据filterType和id对比，如果同时存在，则有选中
     */

    private fun buildFilterFineScreenItems(
        list: List<HitchDriverFilterAllItemEntity>,
        selectList: List<HitchDriverFilterSelectEntity>
    ): List<HitchFilterFineScreenItemInfo> {
        // A selected item's chosen times come from the matched pick, while an unselected one gets
        // null chosen times, unlike buildFilterAllInfo, which falls back to the range bounds.
        val items = list.map {
            val matchedItem = selectList.find { select ->
                select.filterType == it.filterType && select.id == it.id
            }
            HitchFilterFineScreenItemInfo(
                it.filterType,
                it.id,
                it.name,
                matchedItem != null,
                it.isDisabled,
                HitchFilterFineScreenItemRangeInfo(
                    it.range?.startTime,
                    it.range?.endTime,
                    it.range?.departureTime,
                    it.range?.minInterval,
                    matchedItem?.selectStartTime,
                    matchedItem?.selectEndTime,
                ),
                it.defaultTextColor.parseColorArgb()
            )
        }

        return items.map {
            if (it.filterType == "paxDepartureTime" && it.id != "0") {
                //筛选项为某一个时间点，依赖日期，日期为全部情况则禁用时间点
                val dayEntity = selectList.find { select -> select.filterType == "paxDepartureDay" }
                // For example, picks [day "0", time 3] give isClear true, so time 3 stays selected
                // and clickable. Picks [day 1, time 3] clear its selection and set isDisabled
                // false, which the click handlers refuse.
                val isClear = dayEntity == null || dayEntity.id == "0"
                it.copy(selected = it.selected && isClear, isDisabled = isClear)
            } else {
                it
            }
        }
    }

    /**
     * 同城筛选栏点击：当前已点中则收起同城内容区，否则展开
     */

    private fun syncCityFilterBar(cityFilterBarClick: HitchDriverHomeUIAction.CityFilterBarClick) {
        // The flag comes from the action, so it is the bar's state before the click, not the
        // updated UI state. A null bar type emits nothing.
        val clicked = cityFilterBarClick.filterBarInfo.currentClickFilter
        val type = cityFilterBarClick.filterBarInfo.type ?: return
        val event = if (clicked) {
            HitchDriverHomeUISingleEvent.HideCityFilterContent(type)
        } else {
            HitchDriverHomeUISingleEvent.ShowCityFilterContent(type)
        }
        submitSingleEvent(event)
    }

    /**
     * 跨城筛选栏点击：当前已点中则收起跨城内容区，否则展开
     */

    private fun handleIntercityFilterBarClick(intercityFilterBarClick: HitchDriverHomeUIAction.IntercityFilterBarClick) {
        val clicked = intercityFilterBarClick.filterBarInfo.currentClickFilter
        val type = intercityFilterBarClick.filterBarInfo.type ?: return
        val event = if (clicked) {
            HitchDriverHomeUISingleEvent.HideIntercityFilterContent(type)
        } else {
            HitchDriverHomeUISingleEvent.ShowIntercityFilterContent(type)
        }
        submitSingleEvent(event)
    }

    /**
     * 更新已选中的的Filter选项
     * @param item
     */

    /**
     * 根据已选中的城市，移除跨城区县已选中的数据
     * 取消选中城市，应当取消选中城市的区县选中状态
     */

    private fun pruneCityCountySelects(selects: List<HitchDriverFilterCitySelectEntity>) {
        // Keeps a county pick only if its cityCode appears in selects. For example, picks in
        // cities A and B with only A selected keep A's picks.
        cityCountySelectEntities = cityCountySelectEntities.filter { entity ->
            selects.find { it.cityCode == entity.cityCode } != null
        }.toMutableList()
    }

    /**
     * The loader runs in its own coroutine and the function returns at once, so the two calls in
     * initQuickScreen run side by side.
     */
    private fun getFilterQuickScreen(acrossCity: Int) {
        // 创建协程，获取快捷筛选数据
        viewModelScope.launch {
            // Only the value 1 counts as cross-city (source 3); any other value loads the in-city
            // items (source 2).
            this@HitchDriverFilterViewModel.filterQuickScreen(if (acrossCity == 1) 3 else 2)
        }
    }

    /**
     * 收集所有已选中的目的地
     * @param destinationList 目的地列表（按城市分组）
     */

    private fun collectSelectedDestItems(destinationList: List<HitchFilterDestInfo>) {
        // Clears the list in place and refills it in panel order. Whole-district entries are
        // always added, while other items are skipped when an entry with the same POI name and
        // adCode is already there.
        destItemList.clear()
        destinationList.forEach { destInfo ->
            destInfo.itemList.forEach { item ->
                if (item.selected) {
                    if (item.type != 1) {
                        // 类型不为1时需要检查是否已存在
                        val isExist =
                            destItemList.any { it.poiName == item.poiName && it.adCode == item.adCode }
                        if (!isExist) {
                            destItemList.add(item)
                        }
                    } else {
                        destItemList.add(item)
                    }
                }
            }
        }
    }

    /**
     * 根据所有跨城城市的已选中状态生成文案
     * @param allItems 跨城筛选项
     */

    private fun buildIntercitySelectedText(allItems: List<HitchFilterInterCityItemInfo>): String {
        // Clears and refills citySelectEntities from the selected type-2 entries, so recommended
        // copies (type 1) never add a city twice. It returns the city's name only when exactly one
        // city is selected; zero or two cities give the generic city label.
        citySelectEntities.clear()
        var cityName: String? = null
        allItems.forEach { item ->
            if (item.type == 2 && item.city?.selected == true) {
                if (cityName == null) {
                    cityName = item.city?.cityName
                }
                citySelectEntities.add(
                    HitchDriverFilterCitySelectEntity(
                        cityName = item.city?.cityName ?: "",
                        cityCode = item.city?.cityCode ?: ""
                    )
                )
            }
        }

        return if (citySelectEntities.size != 1) "城市" else cityName ?: "城市"
    }

    /**
     * 根据所有选中的区县生成文案
     * @param allItems 区县数据
     */

    private fun buildCitySelectedText(allItems: List<HitchFilterDistrictAndCountyInfo>): String? {
        // Whole-city entries (empty adCode) are labelled with the city name followed by the entry
        // name, and districts with their own name. It returns null when nothing is selected, and
        // callers store the result as the panel's summary.
        val districtList = mutableListOf<String>()
        allItems.forEach { item ->
            item.districtAndCounties?.forEach { districtItem ->
                if (districtItem.selected) {
                    districtList.add(if (districtItem.adCode.isEmpty()) "${districtItem.cityName} ${districtItem.adName}" else districtItem.adName)
                }
            }
        }
        if (districtList.isEmpty()) {
            return null
        }
        return "已选：${districtList.joinToString("、")}"
    }

    /**
     * 根据所有选中的筛选项填充已选列表
     * @param allItems 数据
     */

    private fun setCityFilterSelects(allItems: List<HitchFilterFineScreenInfo>) {
        // Clears in place and refills, turning each selected panel item into one pick, so the
        // panel and the stored picks agree after a confirm.
        cityFilterSelects.clear()
        allItems.forEach { screenInfo ->
            screenInfo.filterItems?.forEach { item ->
                if (item.selected) {
                    cityFilterSelects.add(HitchDriverFilterSelectEntity.convert(item))
                }
            }
        }
    }

    private fun setCountySelectedEntities(allItems: List<HitchFilterFineScreenInfo>) {
        countySelectedEntities.clear()
        allItems.forEach { screenInfo ->
            screenInfo.filterItems?.forEach { item ->
                if (item.selected) {
                    countySelectedEntities.add(HitchDriverFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 获取已选中的区县
     * @param allItems 值
     */

    private fun setCityCountySelects(allItems: List<HitchFilterDistrictAndCountyInfo>) {
        // Same refill for district/county picks, used when bar 4 is confirmed.
        cityCountySelectEntities.clear()
        allItems.forEach { screenInfo ->
            screenInfo.districtAndCounties?.forEach { item ->
                if (item.selected) {
                    cityCountySelectEntities.add(HitchDriverCityCountyFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 收集所有选中的筛选项
     * @param allItems 值
     */

    private fun collectSelectedFineScreenItems(allItems: List<HitchFilterFineScreenInfo>): List<HitchFilterFineScreenItemInfo> {
        val list = mutableListOf<HitchFilterFineScreenItemInfo>()
        allItems.forEach { screenInfo ->
            screenInfo.filterItems?.forEach { item ->
                if (item.selected) {
                    list.add(item)
                }
            }
        }
        return list
    }

    private fun updateFilterTabState() {
        // Falls back to a freshly built state when none exists yet. The intercity city bar (3)
        // takes its title from lastSelectedCity and its count and highlight from
        // citySelectEntities, with a count only from two cities on. The screen is then told which
        // tab matches the current range.
        val state = uiState.value ?: buildUiState()
        val selectedTabIndex = allFilterType
        val intercityFilterBarInfoState = state.intercityFilterBarInfoState.map { barInfo ->
            if (barInfo.type == 3) {
                val title = lastSelectedCity?.title ?: "城市"
                barInfo.copy(
                    title = title,
                    num = if (citySelectEntities.size > 1) {
                        citySelectEntities.size
                    } else null,
                    highLight = citySelectEntities.isNotEmpty()
                )
            } else barInfo
        }

        setUiState(
            state.copy(
                intercityFilterBarInfoState = intercityFilterBarInfoState,
                filterRangeState = selectedTabIndex
            )
        )
        submitSingleEvent(HitchDriverHomeUISingleEvent.ShowTabByFilterRange(allFilterType))
    }

    /**
     * 收集所有选中的区县数据
     * @param allItems 区县数据
     */

    private fun collectSelectedDistrictItems(allItems: List<HitchFilterDistrictAndCountyInfo>): List<HitchFilterDistrictAndCountyItemInfo> {
        val list = mutableListOf<HitchFilterDistrictAndCountyItemInfo>()
        allItems.forEach { districtInfo ->
            districtInfo.districtAndCounties?.forEach { item ->
                if (item.selected) {
                    list.add(item)
                }
            }
        }
        return list
    }


    private fun hideCityFilterContent() {
        // Emits a hide event only for the first open bar and then marks every bar closed; with
        // none open, only the state is rewritten.
        val oldInfo = uiState.value ?: return
        val currentFilterBar = oldInfo.cityFilterBarInfoState.firstOrNull { it.currentClickFilter }
        if (currentFilterBar != null && currentFilterBar.type != null) {
            currentFilterBar.type?.let {
                submitSingleEvent(
                    HitchDriverHomeUISingleEvent.HideCityFilterContent(it)
                )
            }
        }
        val cityFilterBarInfoState = oldInfo.cityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        val uiState = oldInfo.copy(
            cityFilterBarInfoState = cityFilterBarInfoState
        )
        setUiState(uiState)
    }

    private fun hideIntercityFilterContent() {
        // Same as hideCityFilterContent, for the intercity row.
        val oldInfo = uiState.value ?: return
        val currentFilterBar =
            oldInfo.intercityFilterBarInfoState.firstOrNull { it.currentClickFilter }
        if (currentFilterBar != null && currentFilterBar.type != null) {
            currentFilterBar.type?.let {
                submitSingleEvent(
                    HitchDriverHomeUISingleEvent.HideIntercityFilterContent(it)
                )
            }
        }
        val uiState = oldInfo.copy(
            intercityFilterBarInfoState = oldInfo.intercityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        )
        setUiState(uiState)
    }

    private fun initQuickScreen() {
        // Requests both ranges' quick filters; the two loads run concurrently, in no fixed order.
        val info = uiState.value
        Logger.log(TAG, "initQuickScreen-改变之前info: $info")
        getFilterQuickScreen(0)
        getFilterQuickScreen(1)
    }

    private fun resetFilterState() {
        // Assigning the page indexes writes them to preferences through their setters. The
        // selection fields get new lists rather than being cleared in place.
        cityPageIndex = 1
        intercityPageIndex = 1
        cityFilterSelects = mutableListOf()
        countySelectedEntities = mutableListOf()
        citySelectEntities = mutableListOf()
        cityCountySelectEntities = mutableListOf()
        destItemList = mutableListOf()
        lastSelectedCity = null
        val oldInfo = uiState.value ?: HitchDriverHomeUIState()
        // The in-city row gets createIntercityBarList and the intercity row createCityBarList, the
        // same pairing buildUiState uses.
        val uiState = oldInfo.copy(
            cityFilterBarInfoState = createIntercityBarList(),
            intercityFilterBarInfoState = createCityBarList(),
            cityFilterSortInfoState = createSortList(),
            intercityFilterSortInfoState = createSortList(),
            cityFilterAllInfoState = buildFilterAllInfo(allCityEntities, cityFilterSelects).first,
            intercityFilterAllInfoState = buildFilterAllInfo(
                allEntities,
                countySelectedEntities
            ).first,
            cityOrderNum = 0,
            intercityOrderNum = 0
        )
        setUiState(uiState)
    }

    private fun hideAllFilterContent() {
        // Collapses both rows and emits a single HideFilterContent rather than per-bar events.
        val oldInfo = uiState.value ?: return
        val cityFilterBarInfoState = oldInfo.cityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        val intercityFilterBarInfoState = oldInfo.intercityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        val uiState = oldInfo.copy(
            cityFilterBarInfoState = cityFilterBarInfoState,
            intercityFilterBarInfoState = intercityFilterBarInfoState
        )
        setUiState(uiState)
        submitSingleEvent(HitchDriverHomeUISingleEvent.HideFilterContent)
    }


    /**
     * Four sort items in display order, with types 1, 4, 3 and 2. The picked item's type becomes
     * the value returned by getInCitySortType or getCrossCitySortType.
     */
    private fun createSortList(): ArrayList<HitchFilterSortInfo> {
        val list = arrayListOf<HitchFilterSortInfo>()
        list.add(
            HitchFilterSortInfo(
                type = 1,
                title = "智能排序",
                highLight = false
            )
        )
        list.add(
            HitchFilterSortInfo(
                type = 4,
                title = "价格最高",
                highLight = false
            )
        )
        list.add(
            HitchFilterSortInfo(
                type = 3,
                title = "距我最近",
                highLight = false
            )
        )
        list.add(
            HitchFilterSortInfo(
                type = 2,
                title = "时间最早",
                highLight = false
            )
        )
        return list
    }


    /**
     * Used for the intercity row: sort (1), city (3), district/county (4) and all filters (5),
     * titled as the bars first appear.
     */
    private fun createCityBarList(): ArrayList<HitchFilterBarInfo> {
        val info = arrayListOf<HitchFilterBarInfo>()
        info.add(
            HitchFilterBarInfo(
                type = 1,
                title = "智能排序",
                highLight = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 3,
                title = "城市",
                highLight = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 4,
                title = "区/县",
                highLight = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 5,
                title = "筛选",
                highLight = false,
                currentClickFilter = false
            )
        )
        return info
    }

    /**
     * The in-city bar, as the bar handlers read it: type 2 (destination) in place of the city (3)
     * and district/county (4) bars that createCityBarList gives the intercity bar.
     */

    private fun createIntercityBarList(): ArrayList<HitchFilterBarInfo> {
        val info = arrayListOf<HitchFilterBarInfo>()
        info.add(
            HitchFilterBarInfo(
                type = 1,
                title = "智能排序",
                highLight = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 2,
                title = "目的地",
                highLight = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 5,
                title = "筛选",
                highLight = false,
                currentClickFilter = false
            )
        )
        return info
    }

    /**
     * Builds one group for each cross-city entry whose cityCode is among the confirmed cities, in
     * server order. Each group starts with a whole-city entry (empty adCode, count taken from the
     * city's total) followed by its districts. While cityCountySelectEntities is non-empty, items
     * found in districtSelects by cityCode and adCode are marked selected and also returned, so
     * the caller can compare counts.
     */
    private fun buildCityCountyInfo(): Pair<HitchFilterCityCountyInfo, MutableList<HitchDriverCityCountyFilterSelectEntity>> {
        val tempCountySelects = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()
        var cityInfoList = listOf<HitchFilterDistrictAndCountyInfo>()
        acrossCity?.citywidePassengers?.forEach {
            val matchCity = citySelectEntities.firstOrNull { item ->
                item.cityCode == it.cityCode
            }
            if (matchCity != null) {
                val districtInfoList = arrayListOf<HitchFilterDistrictAndCountyItemInfo>()
                districtInfoList.add(
                    HitchFilterDistrictAndCountyItemInfo(
                        orderNum = it.total,
                        adCode = "",
                        adName = "全部",
                        cityCode = it.cityCode,
                        cityName = it.cityName
                    )
                )
                it.itemList?.forEach { thirdItem ->
                    districtInfoList.add(
                        HitchFilterDistrictAndCountyItemInfo(
                            orderNum = thirdItem.count,
                            adCode = thirdItem.adCode,
                            adName = thirdItem.adName,
                            cityCode = it.cityCode,
                            cityName = it.cityName
                        )
                    )
                }
                val item = HitchFilterDistrictAndCountyInfo(
                    cityName = it.cityName,
                    cityCode = it.cityCode,
                    districtAndCounties = districtInfoList
                )
                cityInfoList = cityInfoList.plus(item)
            }
        }
        if (cityCountySelectEntities.isNotEmpty()) {
            val buildInfoList = mutableListOf<HitchFilterDistrictAndCountyInfo>()
            cityInfoList.forEach {
                val districtAndCounties = it.districtAndCounties?.map { county ->
                    val match = districtSelects.firstOrNull { selectItem ->
                        selectItem.cityCode == county.cityCode && selectItem.adCode == county.adCode
                    }
                    if (match != null) {
                        tempCountySelects.add(match)
                    }
                    county.copy(
                        selected = match != null
                    )
                }
                val item = it.copy(
                    districtAndCounties = districtAndCounties?.toMutableList()
                )
                buildInfoList.add(item)
            }
            cityInfoList = buildInfoList.toMutableList()
        }
        val buildInfo = HitchFilterCityCountyInfo(
            selectFilter = buildCitySelectedText(cityInfoList),
            cityCounties = cityInfoList
        )
        return Pair(buildInfo, tempCountySelects)
    }


    private var cityFilterAllEntities: List<HitchDriverFilterAllEntity> = emptyList()

    private var intercityFilterAllEntities: List<HitchDriverFilterAllEntity> = emptyList()

    private var loadJob: Job? = null

    /**
     * 构建城际筛选数据源
     */

    private fun buildInterCityFilter(): Pair<HitchFilterInterCityInfo, List<HitchDriverFilterCitySelectEntity>> {
        // Lists recommended cities first (type 1, carrying recommendType), then every cross-city
        // city (type 2) grouped by its spelling. Confirmed cities are marked selected in both
        // places and returned once each by cityCode, named from the server data, so a city the
        // server no longer lists drops out. For example, stored A and Z with only A served returns
        // [A], and the caller refreshes its field.
        var cityList = mutableListOf<HitchFilterInterCityItemInfo>()
        // 1、推荐城市列表
        acrossCity?.recommendCity?.forEach {
            cityList.add(
                HitchFilterInterCityItemInfo(
                    type = 1, title = "推荐", city = HitchFilterDistrictAndCountyItemInfo(
                        selected = false,
                        orderNum = it.total,
                        cityName = it.cityName,
                        cityCode = it.cityCode,
                        recommendType = it.type
                    )
                )
            )
        }
        acrossCity?.citywidePassengers?.forEach {
            // The group title is the upper-cased first letter of the spelling, so a spelling
            // starting with "b" goes under "B"; an empty spelling falls back to the fixed
            // other-group label.
            val groupName = it.citySpell.firstOrNull()?.toString()?.uppercase() ?: "其他"
            cityList.add(
                HitchFilterInterCityItemInfo(
                    type = 2, title = groupName, city = HitchFilterDistrictAndCountyItemInfo(
                        selected = false,
                        orderNum = it.total,
                        cityName = it.cityName,
                        cityCode = it.cityCode,
                        citySpell = it.citySpell
                    )
                )
            )
        }
        val selects = mutableListOf<HitchDriverFilterCitySelectEntity>()
        if (citySelectEntities.isNotEmpty()) {
            cityList = cityList.map { groupInfo ->
                val select = citySelectEntities.firstOrNull { it.cityCode == groupInfo.city?.cityCode }
                if (select != null) {
                    // A city shown both as recommended and in its letter group is added to selects
                    // only once, in the order it first appears in cityList.
                    if (selects.firstOrNull { it.cityCode == select.cityCode } == null) {
                        selects.add(
                            HitchDriverFilterCitySelectEntity(
                                groupInfo.city?.cityName ?: "",
                                groupInfo.city?.cityCode ?: ""
                            )
                        )
                    }
                    groupInfo.copy(city = groupInfo.city?.copy(selected = true))
                } else {
                    groupInfo
                }
            }.toMutableList()
        }
        val selectText = if (selects.isEmpty()) {
            null
        } else {
            "已选：${selects.map { it.cityName }.joinToString("、")}"
        }
        return HitchFilterInterCityInfo(selectText, cityList) to selects
    }

    /**
     * 构建城内目的地筛选数据源
     */

    private fun buildDestinationFilter(): HitchFilterDestinationInfo {
        // Builds destination groups from inCity in a fixed order: recommended (group kind 0),
        // transport hubs (1), scenic spots (2), then one group for each nearby district (3). A
        // kind with no items is left out. The first group added is marked selected, and the group
        // that ends up second gets bgRadiusPosition 2.
        var destGroups = mutableListOf<HitchFilterDestInfo>()
        // 1、推荐目的地
        val selectedList = mutableListOf<HitchFilterDestItemInfo>()
        val selectedTitle = mutableListOf<String>()
        inCity?.hotPassengers?.let { destinationGroup ->
            val itemList = mutableListOf<HitchFilterDestItemInfo>()
            destinationGroup.itemList?.forEach {
                itemList.add(
                    HitchFilterDestItemInfo(
                        groupType = 0,
                        count = it.count,
                        poiName = it.poiName,
                        adName = it.adName,
                        adCode = it.adCode
                    )
                )
            }
            if (itemList.isNotEmpty()) {
                destGroups.add(
                    HitchFilterDestInfo(
                        type = 0,
                        title = "推荐",
                        itemList = itemList,
                        selected = true
                    )
                )
            }
        }

        // 2、机场车站
        inCity?.transportationPassengers?.let { destinationGroup ->
            val itemList = mutableListOf<HitchFilterDestItemInfo>()
            destinationGroup.itemList?.forEach {
                // Transport and scenic items carry no adName or adCode, so matching them below
                // compares a null adCode.
                itemList.add(HitchFilterDestItemInfo(count = it.count, poiName = it.poiName, groupType = 1))
            }
            if (itemList.isNotEmpty()) {
                destGroups.add(
                    HitchFilterDestInfo(
                        type = 1,
                        title = "机场车站",
                        itemList = itemList,
                        selected = destGroups.size == 0,
                        bgRadiusPosition = if (destGroups.size == 1) 2 else 0
                    )
                )
            }
        }

        // 3、热门景点
        inCity?.scenePassengers?.let { destinationGroup ->
            val itemList = mutableListOf<HitchFilterDestItemInfo>()
            destinationGroup.itemList?.forEach {
                itemList.add(HitchFilterDestItemInfo(count = it.count, poiName = it.poiName, groupType = 2))
            }
            if (itemList.isNotEmpty()) {
                destGroups.add(
                    HitchFilterDestInfo(
                        type = 2,
                        title = "热门景点",
                        itemList = itemList,
                        selected = destGroups.size == 0,
                        bgRadiusPosition = if (destGroups.size == 1) 2 else 0
                    )
                )
            }
        }
        // 4、周边热门
        inCity?.let {
            it.nearbyPassengers?.forEach { hotPassengers ->
                var itemList = mutableListOf<HitchFilterDestItemInfo>()
                hotPassengers.itemList?.forEach { item ->
                    itemList.add(
                        HitchFilterDestItemInfo(
                            count = item.count,
                            poiName = item.poiName,
                            groupType = 3,
                            adName = hotPassengers.adName,
                            adCode = hotPassengers.adCode
                        )
                    )
                }
                if (itemList.isNotEmpty()) {
                    // Each district group starts with a whole-district entry (type 1) whose count
                    // is the sum of its POI counts; for example, counts 3 and 5 give 8.
                    itemList.add(
                        0,
                        HitchFilterDestItemInfo(
                            groupType = 3,
                            type = 1,
                            count = hotPassengers.itemList?.sumOf { s -> s.count } ?: 0,
                            poiName = "全部",
                            adName = hotPassengers.adName,
                            adCode = hotPassengers.adCode
                        )
                    )
                    destGroups.add(
                        HitchFilterDestInfo(
                            type = 3,
                            title = hotPassengers.adName,
                            itemList = itemList,
                            selected = destGroups.size == 0,
                            bgRadiusPosition = if (destGroups.size == 1) 2 else 0
                        )
                    )
                }
            }
        }

        if (destItemList.isNotEmpty()) {
            destGroups = destGroups.map { destGroup ->
                val items = destGroup.itemList.map { destItem ->
                    var entity = destItem
                    val select = destItemList.firstOrNull {
                        destItem.poiName == it.poiName && destItem.groupType == it.groupType && destItem.adCode == it.adCode
                    }
                    if (select != null) {
                        // The same POI in two groups is counted once, as in
                        // handleFilterDestItemClick; whole-district entries are always counted.
                        if (destItem.type != 1) {
                            // 去重
                            if (selectedList.firstOrNull { selected -> selected.poiName == destItem.poiName && selected.adCode == destItem.adCode } == null) {
                                selectedList.add(destItem)
                            }
                        } else {
                            selectedList.add(destItem)
                        }
                        val title = if (destItem.type == 1) {
                            destGroup.title
                        } else {
                            null
                        } ?: destItem.poiName
                        selectedTitle.add(title!!)
                        entity = destItem.copy(selected = true)
                    }
                    entity
                }
                // Groups without a match are returned unchanged, keeping the selectCount they were
                // built with.
                val selectCount = items.filter { it.selected }.let {
                    if (it.isEmpty()) {
                        destGroup
                    } else {
                        destGroup.copy(
                            itemList = items,
                            selectCount = it.size,
                        )
                    }
                }
                selectCount
            }.toMutableList()
        }
        // Fewer matches than stored destinations means some are no longer offered; the stored list
        // is narrowed to the matches and orders are reloaded.
        if (selectedList.size != destItemList.size) {
            destItemList = selectedList
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
        }
        val selectedText = if (selectedTitle.isEmpty()) {
            null
        } else {
            "已选：${selectedTitle.joinToString("、")}"
        }
        val data = HitchFilterDestinationInfo(selectedText, destGroups)
        return data
    }

    /**
     * Rebuilds the quick filter rows from the stored definitions and picks. A range whose
     * definition list is empty keeps its current row, and when both are empty nothing is set.
     */
    fun updateQuickScreenUi() {
        Logger.d("Miyagi_Filter", "开始更新 快筛数据UI：${Thread.currentThread().name}")
        uiState.value?.let {
            // 1、刷新筛选项状态
            if (allItemEntities.isNotEmpty() && intercityAllItems.isNotEmpty()) {
                setUiState(
                    it.copy(
                        cityFilterQuickScreenInfoState = buildFilterFineScreenItems(allItemEntities, cityFilterSelects),
                        intercityFilterQuickScreenInfoState = buildFilterFineScreenItems(intercityAllItems, countySelectedEntities)
                    )
                )
            } else if (allItemEntities.isNotEmpty()) {
                setUiState(
                    it.copy(
                        cityFilterQuickScreenInfoState = buildFilterFineScreenItems(allItemEntities, cityFilterSelects)
                    )
                )
            } else if (intercityAllItems.isNotEmpty()) {
                setUiState(
                    it.copy(
                        intercityFilterQuickScreenInfoState = buildFilterFineScreenItems(intercityAllItems, countySelectedEntities)
                    )
                )
            }
        }
    }

    /**
     * Routes each UI action to one handler. Most handlers return at once when no UI state exists
     * yet.
     */
    override fun handleAction(action: HitchDriverHomeUIAction) {
        when (action) {
            HitchDriverHomeUIAction.InitFilterBar -> updateFilterTabState()// 初始化筛选栏
            is HitchDriverHomeUIAction.CityFilterBarClick -> handleCityFilterBarClick(action)
            is HitchDriverHomeUIAction.IntercityFilterBarClick -> {
                intercityFilterBarClick(action)
            }

            is HitchDriverHomeUIAction.ChangeFilterRange -> {
                changeFilterRange(action)
            }

            is HitchDriverHomeUIAction.CityFilterSortClick -> {
                handlerCityFilterSortClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterSortClick -> {
                handleIntercitySortClick(action)
            }

            HitchDriverHomeUIAction.CityFilterMaskClick -> {
                hideCityFilterContent()
            }

            HitchDriverHomeUIAction.IntercityFilterMaskClick -> {
                hideIntercityFilterContent()
            }

            is HitchDriverHomeUIAction.CityFilterFineScreenClick -> {
                handleCityFilterFineScreenClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterFineScreenClick -> handleIntercityFineScreenClick(action)
            is HitchDriverHomeUIAction.FilterResetClick -> handleFilterReset(action)
            is HitchDriverHomeUIAction.FilterConfirmClick -> handlerFilterConfirmClick(action)
            HitchDriverHomeUIAction.InitQuickScreen -> initQuickScreen()
            is HitchDriverHomeUIAction.CityFilterQuickScreenClick -> {
                handleCityFilterQuickScreenClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterQuickScreenClick -> {
                handleIntercityQuickScreenClick(action)
            }
            is HitchDriverHomeUIAction.IntercityFilterCityCountyClick -> {
                handleIntercityCityCountyClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterCityClick -> handleIntercityCityClick(action)

            is HitchDriverHomeUIAction.FilterDestGroupClick -> handlerFilterDestGroupClick(action)

            is HitchDriverHomeUIAction.FilterDestItemClick -> handleFilterDestItemClick(action)

            is HitchDriverHomeUIAction.RefreshFilterTimeRange -> {
                refreshFilterTimeRange(action)
            }

            HitchDriverHomeUIAction.ResetFilter -> resetFilterState()
            HitchDriverHomeUIAction.OtherClick -> hideAllFilterContent()
        }
    }


    /**
     * The starting state holds only the bar rows and sort lists; the other panel fields take their
     * declared defaults.
     */
    override fun createInitialUiState(): HitchDriverHomeUIState = buildUiState()

    /**
     * 出发地：isNearby 时按当前定位（附近）找单，否则按 poiAddress 所选地点
     */
    data class StartPoint(val isNearby: Boolean = true, val poiAddress: HLPHPOIAddress? = null)

    // No screen picks another start yet, so orders are always matched around the current location.
    private val startPoint = StartPoint()

    fun getStartPoint(): StartPoint = startPoint

    /** 当前筛选范围：1 市内，2 城际 */
    fun getFilterType(): Int = allFilterType

    /** 当前所在 tab，同筛选范围：1 市内，2 城际 */
    fun getCityTab(): Int = allFilterType

    /**
     * Returns the same value as getFilterType and getCityTab.
     */
    fun getFilterMode(): Int = allFilterType

    fun getInCitySortType(): Int = citySortType

    fun getCrossCitySortType(): Int = intercitySortType

    /** 当前筛选范围下选中的排序方式 */
    fun getSelectedFilter(): Int =
        if (allFilterType == HitchDriverHomeUIState.INTERCITY_FILTER_RANGE) intercitySortType else citySortType

    /**
     * 根据筛选类型获取标题
     */

    fun getTabTitle(tabIndex: Int): String {
        // Maps a bar type to its panel title. The sort bar (1) and unknown types give an empty
        // string, and the all-filter title (5) follows the current range, empty when the range is
        // neither 1 nor 2.
        return when (tabIndex) {
            2 -> "目的地"
            3 -> "城市"
            4 -> "区/县"
            5 -> {
                when (allFilterType) {
                    1 -> "市内筛选"
                    2 -> "城际筛选"
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * 获取已选汇总json
     */

    fun getSelectedSummary(tabIndex: Int): String {
        // Reports the confirmed picks as a JSON array of names, while getSelectedNames reports
        // what is ticked in the panels now, confirmed or not. Whole-district destinations and
        // whole-city counties are named as the district or city name followed by the all label. A
        // null result from toJson becomes an empty string.
        return when (tabIndex) {
            2 -> JsonWrapper.toJson(destItemList.map { if (it.type == 1) it.adName + "全部" else it.poiName }) ?: ""
            3 -> JsonWrapper.toJson(citySelectEntities.map { it.cityName }) ?: ""
            4 -> JsonWrapper.toJson(cityCountySelectEntities.map { (if (it.adName == "全部") it.cityName + "全部" else it.adName) }) ?: ""
            5 -> when (allFilterType) {
                1 -> JsonWrapper.toJson(cityFilterSelects.map { it.name }) ?: ""
                2 -> JsonWrapper.toJson(countySelectedEntities.map { it.name }) ?: ""
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * 根据当前界面状态获取已选项名称json
     */

    fun getSelectedNames(tabIndex: Int): String {
        // Reads the current panel state. The city panel counts only type-2 entries, so a city
        // shown both as recommended and in its letter group is named once.
        return when (tabIndex) {
            2 -> {
                val names = mutableListOf<String>()
                uiState.value?.cityFilterDestInfoState?.destinations?.forEach { destInfo ->
                    destInfo.itemList.forEach { item ->
                        if (item.selected) {
                            names.add(if (item.type == 1) destInfo.title.orEmpty() else item.poiName.orEmpty())
                        }
                    }
                }
                JsonWrapper.toJson(names) ?: ""
            }
            3 -> {
                val names = mutableListOf<String>()
                uiState.value?.intercityFilterCityInfoState?.cities?.forEach { cityInfo ->
                    if (cityInfo.type == 2) {
                        cityInfo.city?.let {
                            if (it.selected) names.add(it.cityName)
                        }
                    }
                }
                JsonWrapper.toJson(names) ?: ""
            }
            4 -> {
                val names = mutableListOf<String>()
                uiState.value?.cityCountyFilterInfoState?.cityCounties?.forEach { info ->
                    info.districtAndCounties?.forEach { item ->
                        if (item.selected) {
                            names.add(if (item.adName == "全部") item.cityName + "全部" else item.adName)
                        }
                    }
                }
                JsonWrapper.toJson(names) ?: ""
            }
            5 -> when (allFilterType) {
                1 -> {
                    val names = mutableListOf<String>()
                    uiState.value?.cityFilterAllInfoState?.fineScreens?.forEach { screen ->
                        screen.filterItems?.forEach { item ->
                            if (item.selected) {
                                item.name?.let { names.add(it) }
                            }
                        }
                    }
                    JsonWrapper.toJson(names) ?: ""
                }
                2 -> {
                    val names = mutableListOf<String>()
                    uiState.value?.intercityFilterAllInfoState?.fineScreens?.forEach { screen ->
                        screen.filterItems?.forEach { item ->
                            if (item.selected) {
                                item.name?.let { names.add(it) }
                            }
                        }
                    }
                    JsonWrapper.toJson(names) ?: ""
                }
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * The in-city row (cityFilterBarInfoState) gets createIntercityBarList and the intercity row
     * createCityBarList, matching the bar types each row's click handler expects.
     */
    fun buildUiState(): HitchDriverHomeUIState {
        return HitchDriverHomeUIState(
            intercityFilterBarInfoState = createCityBarList(),
            cityFilterBarInfoState = createIntercityBarList(),
            intercityFilterSortInfoState = createSortList(),
            cityFilterSortInfoState = createSortList()
        )
    }

    // 构建市内请求参数
    fun buildDestRequest(): RequestType2Param {
        // Builds the in-city request from confirmed picks only. Whole-district destinations add
        // their adCode and other destinations their POI name, each once. Every fine filter pick
        // becomes a Filters entry, with a non-numeric id sent as 0 and absent times as empty
        // strings; location fields are not set here.
        val param = RequestType2Param()
        val endAdCodeList = arrayListOf<String>()
        val endPoiNameList = arrayListOf<String>()
        destItemList.forEach {
            if (it.type == 1) {
                it.adCode?.let { adCode ->
                    if (!endAdCodeList.contains(adCode)) {
                        endAdCodeList.add(adCode)
                    }
                }
            } else {
                it.poiName?.let { poiName ->
                    if (!endPoiNameList.contains(poiName)) {
                        endPoiNameList.add(poiName)
                    }
                }
            }
        }
        param.endAdCodeList = endAdCodeList
        param.endPoiNameList = endPoiNameList
        val filterList = arrayListOf<Filters>()
        cityFilterSelects.forEach {
            val filters = Filters(
                type = it.filterType.orEmpty(),
                code = it.id?.toIntOrNull() ?: 0,
                fromTime = it.selectStartTime.orEmpty(),
                toTime = it.selectEndTime.orEmpty()
            )
            filterList.add(filters)
        }
        param.filters = filterList
        return param
    }

    // 构建城际请求参数
    fun buildCityRequest(): RequestType3Param {
        // Whole-city county picks have an empty adCode and are left out, so a city picked as a
        // whole is narrowed only by endCityCodeList. For example, picks of city A's whole-city
        // entry and district B1 send only B1's adCode.
        val param = RequestType3Param()
        val endCityCodeList = arrayListOf<String>()
        citySelectEntities.forEach {
            endCityCodeList.add(it.cityCode)
        }
        param.endCityCodeList = endCityCodeList
        val endAdCodeList = arrayListOf<String>()
        cityCountySelectEntities.forEach {
            if (it.adCode.isNotEmpty()) {
                endAdCodeList.add(it.adCode)
            }
        }
        param.endAdCodeList = endAdCodeList
        val filterList = arrayListOf<Filters>()
        countySelectedEntities.forEach {
            val filters = Filters(
                type = it.filterType.orEmpty(),
                code = it.id?.toIntOrNull() ?: 0,
                fromTime = it.selectStartTime.orEmpty(),
                toTime = it.selectEndTime.orEmpty()
            )
            filterList.add(filters)
        }
        param.filters = filterList
        return param
    }
}

/**
 * File-private log tag with the same text as the literal tags used by the other log calls;
 * initQuickScreen logs with it.
 */
private const val TAG = "Miyagi_Filter"


package com.cytavel.hitch.business.main.driver.v2.viewmodel

import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Job

class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    companion object {

        const val DEFAULT_FILTER_TYPE = 0
        /**
         * Equals 1, so allFilterType starts on the in-city filter; DEFAULT_FILTER_TYPE (0) matches
         * neither branch of the tab-5 lookups, which then return an empty string.
         */
        const val TYPE_SELECTED = 1
    }

    private var filterJob: Job? = null

    private var destFilterJob: Job? = null

    private var cityCountyLoadJob: Job? = null

    // 1：市内筛选，2：城际筛选
    private var allFilterType: Int = TYPE_SELECTED

    var cityPageIndex: Int = 1

    var intercityPageIndex: Int = 1

    private var allCityEntities: List<HitchDriverFilterAllEntity> = emptyList()

    // 市内筛选选择
    var cityFilterSelects: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    private var allEntities: List<HitchDriverFilterAllEntity> = emptyList()

    // 城际筛选内容
    var countySelectedEntities: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    private var allItemEntities: List<HitchDriverFilterAllItemEntity> = emptyList()

    private var intercityAllItems : List<HitchDriverFilterAllItemEntity> = emptyList()

    // 城市选择
    var citySelectEntities: MutableList<HitchDriverFilterCitySelectEntity> = mutableListOf()

    // 区县选择
    var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()

    // 目的地选择
    var destItemList: MutableList<HitchFilterDestItemInfo> = mutableListOf()


    /**
     * Any action that is not a HitchDriverHomeUIAction throws ClassCastException here.
     */
    override fun handleAction(action: UIAction) {
        handleAction(action as HitchDriverHomeUIAction)
    }

    override fun createInitialUiState(): UIState = buildUiState()

    /**
     * 根据筛选类型获取标题
     */
    fun getTabTitle(tabIndex: Int): String {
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
        // Reads the stored selection lists, while getSelectedNames reads the current UI state, so
        // the two can differ until the lists are updated.
        return when (tabIndex) {
            // Type 1 entries stand for a whole area and are labelled with the area name plus "全部",
            // e.g. adName "A" gives "A全部". A null result from toJson becomes an empty string.
            2 -> JsonWrapper.toJson(destItemList.map { if (it.type == 1) it.adName + "全部" else it.poiName }) ?: ""
            3 -> JsonWrapper.toJson(citySelectEntities.map { it.cityName }) ?: ""
            // The "全部" entry is prefixed with its city name so the label names the city, e.g. city
            // "B" gives "B全部".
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
        return when (tabIndex) {
            2 -> {
                val names = mutableListOf<String>()
                (viewModelState.value as HitchDriverHomeUIState?)?.cityFilterDestInfoState?.destinations?.forEach { destInfo ->
                    destInfo.itemList.forEach { item ->
                        if (item.selected) {
                            // A whole-area item takes the group title rather than its own POI
                            // name.
                            names.add(if (item.type == 1) destInfo.title.orEmpty() else item.poiName.orEmpty())
                        }
                    }
                }
                JsonWrapper.toJson(names) ?: ""
            }
            3 -> {
                val names = mutableListOf<String>()
                (viewModelState.value as HitchDriverHomeUIState?)?.intercityFilterCityInfoState?.cities?.forEach { cityInfo ->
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
                (viewModelState.value as HitchDriverHomeUIState?)?.cityCountyFilterInfoState?.cityCounties?.forEach { info ->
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
                    (viewModelState.value as HitchDriverHomeUIState?)?.cityFilterAllInfoState?.fineScreens?.forEach { screen ->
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
                    (viewModelState.value as HitchDriverHomeUIState?)?.intercityFilterAllInfoState?.fineScreens?.forEach { screen ->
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

    fun buildUiState(): HitchDriverHomeUIState {
        return HitchDriverHomeUIState(
            intercityFilterBarInfoState = createIntercityBarList(),
            cityFilterBarInfoState = createCityBarList(),
            intercitySortInfoState = createSortList(),
            citySortInfoState = createSortList()
        )
    }

    // 构建市内请求参数
    fun buildDestRequest(): RequestType2Param {
        val param = RequestType2Param()
        val endAdCodeList = mutableListOf<String>()
        val endPoiNameList = mutableListOf<String>()
        // Type 1 items contribute their area code and all others their POI name. Null values are
        // skipped, and repeats are dropped while keeping first-seen order, e.g. codes [X, Y, X]
        // give [X, Y].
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
        val filterList = mutableListOf<Filters>()
        cityFilterSelects.forEach {
            // A null or non-numeric id is sent as 0, and missing type or times are sent as empty
            // strings.
            val filters = Filters(
                filterType = it.filterType.orEmpty(),
                id = it.id?.toIntOrNull() ?: 0,
                selectStartTime = it.selectStartTime.orEmpty(),
                selectEndTime = it.selectEndTime.orEmpty()
            )
            filterList.add(filters)
        }
        param.filters = filterList
        return param
    }

    // 构建城际请求参数
    fun buildCityRequest(): RequestType3Param {
        val param = RequestType3Param()
        val endCityCodeList = mutableListOf<String>()
        // City codes are added as stored, with no duplicate check, unlike the area codes in
        // buildDestRequest.
        citySelectEntities.forEach {
            endCityCodeList.add(it.cityCode)
        }
        param.endCityCodeList = endCityCodeList
        val endAdCodeList = mutableListOf<String>()
        cityCountySelectEntities.forEach {
            // Entries with an empty area code add nothing to the area-code list.
            if (it.adCode.isNotEmpty()) {
                endAdCodeList.add(it.adCode)
            }
        }
        param.endAdCodeList = endAdCodeList
        val filterList = mutableListOf<Filters>()
        countySelectedEntities.forEach {
            // Same conversion as for the in-city filters: a null or non-numeric id becomes 0.
            val filters = Filters(
                filterType = it.filterType.orEmpty(),
                id = it.id?.toIntOrNull() ?: 0,
                selectStartTime = it.selectStartTime.orEmpty(),
                selectEndTime = it.selectEndTime.orEmpty()
            )
            filterList.add(filters)
        }
        param.filters = filterList
        return param
    }
}

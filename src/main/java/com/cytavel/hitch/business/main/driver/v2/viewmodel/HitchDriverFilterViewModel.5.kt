package com.cytavel.hitch.business.main.driver.v2.viewmodel

import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Job

/**
 * 筛选逻辑
 */
class HitchDriverFilterViewModel: MVIAndroidViewModel<HitchDriverHomeUIState, HitchDriverHomeUISingleEvent,
        HitchDriverHomeUIAction>() {

    private var filterJob: Job? = null
    private var citySortType = 1
    private var intercitySortType = 1

    /**
     * 筛选数据
     */
    private var allCityEntities: List<HitchDriverFilterAllEntity> = emptyList()
    private var cityFilterSelects: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()
    private var allEntities: List<HitchDriverFilterAllEntity> = emptyList()
    private var countySelectedEntities: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()
    private var allItemEntities: List<HitchDriverFilterAllItemEntity> = emptyList()
    private var intercityAllItems: List<HitchDriverFilterAllItemEntity> = emptyList()

    /**
     * 区县筛选数据
     */
    private var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()

    private fun handlerCityFilterSortClick(click: HitchDriverHomeUIAction.CityFilterSortClick){
        // While there is no UI state, the click is ignored.
        uiState.value?.run {
            // When the sort type is null, the tab index is left as it was.
            click.a().type?.let { type ->
                setSelectedTabIndex(type)
            }
            val sort = this.cityFilterSortInfoState.map {
                it.copy(selected = it.type == click.a().type)
            }
            val bars = this.cityFilterBarInfoState.map {
                // Bar type 1 takes the chosen sort title, is marked as set and is collapsed.
                if (it.type == 1) {
                    it.copy(title = click.a().title,
                        total = true,
                        expand = false
                    )
                } else {
                    it
                }
            }
            setUiState(copy(cityFilterBarInfoState = bars, cityFilterSortInfoState = sort))
            // Panel 1 is hidden first, then a reload is requested with loading-state data.
            submitSingleEvent(HitchDriverHomeUISingleEvent.HideCityFilterContent(1))
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getLoadingStateData()))
        }
    }

    private fun handlerFilterConfirmClick(click: HitchDriverHomeUIAction.FilterConfirmClick){
        uiState.value?.run {
            // Each branch updates only the bar whose type equals click.a(), collapses it, hides
            // its panel and then requests a reload. A value with no branch leaves everything
            // unchanged.
            when (click.a()) {
                3 ->{
                    // The title text is built from the current intercity city state before the
                    // selection is saved. The bar below reads getCitySelects() only after
                    // updateCitySelects has run.
                    val citiesTxt = buildIntercityCitiesText(intercityFilterCityInfoState.cities)
                    saveLastSelectedCity(citiesTxt)
                    updateCitySelects(getCitySelects())
                    val bars = intercityFilterBarInfoState.map {
                         if (it.type == click.a()) {
                             // The city count is shown only when more than one city is selected. A
                             // single city is carried by the title instead.
                             it.copy(tagShow = if (getCitySelects().size > 1) getCitySelects().size else null,
                                 total = getCitySelects().isNotEmpty(),
                                 title = citiesTxt,
                                 expand = false
                             )
                         } else {
                             // Bar 4 is refreshed here as well, so its district count and
                             // collapsed state match the current district selection.
                             if (it.type == 4) {
                                 it.copy(
                                     tagShow = if (getDistrictSelects().isNotEmpty()) getDistrictSelects().size else null,
                                     total = getDistrictSelects().isNotEmpty(),
                                     expand = false
                                 )
                             } else {
                                 it
                             }
                        }
                    }
                    setUiState(copy(intercityFilterBarInfoState = bars))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(click.a()))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getLoadingStateData()))
                }
                4 ->{
                    val allCityCounties = cityCountyFilterInfoState.cityCounties
                    // Counties must be applied before the bars are mapped, since the tag and total
                    // read getDistrictSelects().
                    applyCityCounties(allCityCounties)
                    val bars = intercityFilterBarInfoState.map {
                        if (it.type == click.a()) {
                            it.copy(tagShow = if (getDistrictSelects().isNotEmpty()) getDistrictSelects().size else null,
                                total = getDistrictSelects().isNotEmpty(),
                                expand = false
                            )
                        } else {
                            it
                        }
                    }
                    setUiState(copy(intercityFilterBarInfoState = bars))

                    submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(click.a()))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getLoadingStateData()))
                }
                5 ->{
                    // Branch 1 updates only city bars and city fine-screen state, and branch 2
                    // updates only intercity ones. Any other value does nothing.
                    when (click.b()) {
                        1 ->{
                                // 判断乘客出发时间是否选择
                                val countryInfo = cityFilterAllInfoState.fineScreens.find { it.filterType == "paxDepartureTime" }
                                // A departure-time item with id "0" selected means a passenger
                                // departure day must also be chosen. If none is, a toast is shown
                                // and the handler returns before any filter is applied, so state,
                                // bars and the open panel all stay as they were.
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
                                // The fine screens are applied before the bar is updated and
                                // before buildFineScreenItems runs. Both read the result.
                                applyCityFineScreens(fineScreenItems)

                                // 更新筛选条件栏
                                val bars = cityFilterBarInfoState.map { barInfo ->
                                    if (barInfo.type == click.a()) {
                                        barInfo.copy(
                                            tagShow = if (getUiSingleEventChannel().isNotEmpty()) getUiSingleEventChannel().size else null,
                                            total = getUiSingleEventChannel().isNotEmpty(),
                                            expand = false
                                        )
                                    } else {
                                        barInfo
                                    }

                                }
                                val allItems = buildFineScreenItems(allItemEntities, getUiSingleEventChannel())
                                setUiState(copy(cityFilterBarInfoState = bars, fineScreenItemInfoState = allItems))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.HideCityFilterContent(click.a()))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getLoadingStateData()))
                        }
                        2 -> {
                                // 判断乘客出发时间是否选择
                                val countryInfo = intercityFilterAllInfoState.fineScreens.find { it.filterType == "paxDepartureTime" }
                                // This is the same departure-day rule as the city branch, checked
                                // against the intercity fine screens. A failed check returns
                                // before anything is applied.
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
                                // The intercity fine screens are applied before the bar and item
                                // list read them back.
                                applyIntercityFineScreens(fineScreenItems)

                                // 更新筛选条件栏
                                val barsItem = intercityFilterBarInfoState.map { barInfo ->
                                    if (barInfo.type == click.a()) {
                                        barInfo.copy(
                                            tagShow = if (getIdleObserver().isNotEmpty()) getIdleObserver().size else null,
                                            total = getIdleObserver().isNotEmpty(),
                                            expand = false
                                        )
                                    } else {
                                        barInfo
                                    }
                                }

                                val allItems = buildFineScreenItems(intercityAllItems, getIdleObserver())
                                setUiState(copy(intercityFilterBarInfoState = barsItem, intercityFineScreenItemInfoState = allItems))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(click.a()))
                                submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getLoadingStateData()))
                            }
                    }

                }
                2 ->{
                    // The destinations have to be applied first, because the bar below reads
                    // getDestSelects().
                    applyCityDestinations(cityFilterDestInfoState.destinations)
                    val bars = cityFilterBarInfoState.map { barInfo ->
                        if (barInfo.type == click.a()) {
                            val item = getDestSelects().getOrNull(0)
                            // A type 1 destination is titled by adName and any other by poiName.
                            // That title is used only when exactly one destination is selected.
                            // Otherwise the bar shows "目的地", and the count appears only above one.
                            // For example, 3 selections give tagShow 3, the title "目的地" and total
                            // true.
                            val title = if (item?.type == 1) {
                                item.adName
                            }else{
                                item?.poiName
                            }
                            barInfo.copy(
                                tagShow = if (getDestSelects().size > 1) getDestSelects().size else null,
                                title = if (getDestSelects().size == 1 && title != null)
                                    title else "目的地",
                                total = getDestSelects().isNotEmpty(),
                                expand = false
                            )
                        } else {
                            barInfo
                        }
                    }
                    setUiState(copy(cityFilterBarInfoState = bars))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.HideCityFilterContent(click.a()))
                    submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getLoadingStateData()))
                }

            }
        }
    }

    private fun handlerFilterDestGroupClick(click: HitchDriverHomeUIAction.FilterDestGroupClick){
        uiState.value?.run {
            // The selected destination is found in the first pass and its neighbours are tagged in
            // the second, so two passes are needed. With four items and index 2 selected, the
            // types become [0,1,0,2]. If no title matches, selectIndex stays 0 and the result is
            // [0,2,0,0]. If titles repeat, every match is marked selected but only the last one
            // decides the neighbours.
            var selectIndex = 0
            val items = cityFilterDestInfoState.destinations.mapIndexed { index, infoItem ->
                val selected = click.a().title == infoItem.title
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

    companion object {
        const val DEFAULT_FILTER_TYPE = 0
    }
}

package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverFilterViewModel : MVIAndroidViewModel<HitchDriverHomeUIAction, HitchDriverHomeUIState, HitchDriverHomeUIEvent, HitchDriverHomeUISingleEvent>() {

    private var allEntities: List<HitchDriverFilterAllEntity> = emptyList()
    private var countySelectedEntities : List<HitchDriverFilterSelectEntity> = mutableListOf()
    private var intercityAllItems: List<HitchDriverFilterAllItemEntity> = emptyList()

    private var cityCountySelectEntities: List<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()

    private var intercityPageIndex: Int = 1

    private var filterJob: Job? = null

    private fun handleIntercityCityClick(click: HitchDriverHomeUIAction.IntercityFilterCityClick) {
        // If no UI state exists yet, the click is ignored. Only cities with type 2 count toward
        // the limit below.
        uiState.value?.let {
            // codes of the cities that are currently selected
            val selectCityCodeList = it.intercityFilterCityInfoState.cities
                .filter { info -> info.type == 2 && info.city?.selected == true }
                .map { info -> info.city?.cityCode }
                .toMutableList()

            // The limit of 10 applies only when adding a city. Deselecting is always allowed, even
            // when 10 are already selected.
            if (selectCityCodeList.size >= 10 && !click.item.selected) {
                submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("城市最多可选择10个"))
                return
            }

            if (!click.item.selected) {
                selectCityCodeList.add(click.item.cityCode)
            } else {
                selectCityCodeList.remove(click.item.cityCode)
            }

            val citySelectedNames = mutableListOf<String>()
            // Rebuilds every entry with the clicked city flipped. The names of the resulting
            // selected cities are collected in list order, without duplicate names. For example,
            // with A selected, clicking an unselected B gives "已选：A、B".
            val coughtEntities = it.intercityFilterCityInfoState.cities.map { entity ->
                val returnCity = entity.city?.run {
                    var selected = this.selected
                    if (click.item.cityCode == this.cityCode) {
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
                            selectedString = if (citySelectedNames.isEmpty()) null else "已选：${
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

    private fun handleIntercityCityCountyClick(click: HitchDriverHomeUIAction.IntercityFilterCityCountyClick) {
        uiState.value?.let {
            // Only entries of the clicked city change. Entries of every other city keep their
            // selection.
            val coughtEntities: List<HitchFilterDistrictAndCountyInfo> = it.cityCountyFilterInfoState.cityCounties.map { filterDistrictAndCountyInfo: HitchFilterDistrictAndCountyInfo ->
                filterDistrictAndCountyInfo.copy(
                    districtAndCounties = filterDistrictAndCountyInfo.districtAndCounties?.map { selectItem ->
                        selectItem.copy(
                            selected = when (click.item.cityCode == selectItem.cityCode) {
                                // An empty adCode marks the whole-city entry. Clicking it flips
                                // only the empty-adCode entries of that city and clears all of
                                // that city's counties.
                                true -> when (click.item.adCode.isEmpty()) {
                                    // This is true only when selectItem's adCode is also empty.
                                    true -> (click.item.adCode == selectItem.adCode) && selectItem.selected.not()
                                    false -> when (click.item.adCode == selectItem.adCode) {
                                        true -> selectItem.selected.not()
                                        // Clicking a county flips that county and clears the
                                        // city's whole-city entry. This means a city and its
                                        // counties are never left selected together by this click.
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
            // The summary text comes from the rebuilt list, so it already reflects this click.
            val selectedString = buildCityCountySelectedText(coughtEntities)
            viewModelScope.launch {
                setUiState(
                    it.copy(
                        cityCountyFilterInfoState = it.cityCountyFilterInfoState.copy(
                            selectedString = selectedString,
                            cityCounties = coughtEntities
                        )
                    )
                )
            }
        }
    }

    private fun handleIntercityFineScreenClick(click: HitchDriverHomeUIAction.IntercityFilterFineScreenClick) {
        uiState.value?.let {
            if (click.item.filterType == "paxDepartureTime" && click.item.isDisabled.not()) {
                submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选"))
                return
            }
            viewModelScope.launch {
                setUiState(
                    it.copy(
                        intercityFilterAllInfoState = buildFilterAllInfoOf(
                            it.intercityFilterAllInfoState,
                            click.item
                        )
                    )
                )
            }
        }
    }

    private fun handleIntercityQuickScreenClick(click: HitchDriverHomeUIAction.IntercityFilterQuickScreenClick) {
        uiState.value?.let {
            if (click.item.filterType == "paxDepartureTime" && click.item.isDisabled.not()) {
                submitSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选"))
                return
            }

            // Called before idleObserver is read below.
            toggleQuickScreenItem(click.item)

            val newBars: List<HitchFilterBarInfo> = it.intercityFilterBarInfoState.map { bar ->
                if (bar.type == 5) {
                    // With no quick items, count is null rather than 0 and the bar is not
                    // highlighted.
                    bar.copy(
                        count = if (idleObserver.isNotEmpty()) idleObserver.size else null,
                        highlighted = idleObserver.isNotEmpty()
                    )
                } else {
                    bar
                }
            }
            // State is set directly here, so it is in place before MatchDataByFilter is submitted.
            setUiState(
                it.copy(
                    intercityFilterBarInfoState = newBars,
                    intercityFilterQuickScreenInfoState = buildFineScreenItems(intercityAllItems, idleObserver)
                )
            )
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(index = loadingStateData))
        }
    }

    private fun handleIntercitySortClick(click: HitchDriverHomeUIAction.IntercityFilterSortClick) {
        uiState.value?.let {
            // A null type leaves the tab index unchanged.
            click.item.type?.let(::setFilterTabIndex)

            // Single choice: only sorts whose type equals the clicked type end up selected.
            val sorts = it.intercityFilterSortInfoState.map { sort ->
                sort.copy(selected = sort.type == click.item.type)
            }

            val bars = it.intercityFilterBarInfoState.map { bar ->
                if (bar.type == 1) {
                    // Bar type 1 takes the chosen sort's title, is highlighted, and hides its
                    // arrow.
                    bar.copy(title = click.item.title, highlighted = true, showArrow = false)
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

            // Closes the sort panel (type 1) before the list is matched again with the new sort.
            submitSingleEvent(HitchDriverHomeUISingleEvent.HideIntercityFilterContent(type = 1))
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(index = loadingStateData))
        }
    }

    companion object {

        const val DEFAULT_FILTER_TYPE = 0

        const val TYPE_SELECTED = 1
    }
}

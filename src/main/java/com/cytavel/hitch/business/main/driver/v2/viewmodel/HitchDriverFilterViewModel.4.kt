package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Handles clicks on the city filter bar and its screen items, keeping the bar's titles, counts and
 * icons in step with the current city and destination selections.
 */
class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    companion object {
        const val DEFAULT_FILTER_TYPE = 0
        const val TYPE_SELECTED = 1
    }

    // MARK: - Properties

    private var filterJob: Job? = null

    // 筛选结果
    private var cityFilterSelects = mutableListOf<HitchDriverFilterSelectEntity>()
    private var allEntities = listOf<HitchDriverFilterAllEntity>()
    private var allItemEntities = listOf<HitchDriverFilterAllItemEntity>()
    private var cityPageIndex = 1
    private var cityCountySelectEntities = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()

    // MARK: - Filter Handlers - Click Types

    private fun handleCityFilterBarClick(action: HitchDriverHomeUIAction.CityFilterBarClick) {
        val state = uiState.value ?: return
        Logger.d("Miyagi_Filter", "CityFilterBarClick-改变之前info: $state")
        // Only bar types 1, 2 and 5 are handled. Any other type returns without changing the state
        // or syncing.
        when (action.info.type) {
            1 -> {
                setUiState(
                    state.copy(
                        cityFilterBarInfoState = state.cityFilterBarInfoState.map { item ->
                            item.copy(currentClickFilter = item.type == action.info.type && !item.currentClickFilter)
                        }
                    )
                )
            }

            2 -> {
                // 目的地
                if (!action.info.currentClickFilter) {
                    // The update is built from the state read at the start of the method, not from
                    // the state current when the coroutine resumes.
                    viewModelScope.launch {
                        // Only a result of 0 updates the bar. Any other result leaves the state as
                        // it was, and no sync happens.
                        if (getFilterDestination() == 0) {
                            val newState = getFilterDestinationInfo()
                            val newBarList =
                                state.cityFilterBarInfoState.map { item ->
                                    if (item.type != action.info.type) {
                                        item.copy(currentClickFilter = false)
                                    } else {
                                        val info = getDestSelects().firstOrNull()
                                        val isCity = info?.type == 1
                                        val city =
                                            if (isCity) info?.adName else info?.poiName
                                        // With one selection, the title is its adName when its
                                        // type is 1, otherwise its poiName. If that name is null,
                                        // the title falls back to "目的地". With 3 selections the
                                        // title is "目的地" and selectCount is 3. With none,
                                        // selectCount is null and the icon is hidden.
                                        item.copy(
                                            title =
                                                if (getDestSelects().size == 1 && city != null) {
                                                    city
                                                } else {
                                                    "目的地"
                                                },
                                            selectCount =
                                                if (getDestSelects().size > 1) {
                                                    getDestSelects().size
                                                } else {
                                                    null
                                                },
                                            showSelectedIcon = getDestSelects().isNotEmpty(),
                                            currentClickFilter = !item.currentClickFilter
                                        )
                                    }
                                }
                            setUiState(
                                state.copy(
                                    cityFilterBarInfoState = newBarList,
                                    cityFilterDestInfo = newState
                                )
                            )
                            syncCityFilterBar(action)
                        }
                    }
                    // Returns here so the sync at the end of the method does not run before the
                    // coroutine has updated the state; the coroutine calls syncCityFilterBar
                    // itself.
                    return
                } else {
                    // When the clicked filter is already open, this closes it without fetching
                    // anything.
                    setUiState(
                        state.copy(
                            cityFilterBarInfoState =
                                state.cityFilterBarInfoState.map {
                                    it.copy(
                                        currentClickFilter =
                                            (it.type == action.info.type &&
                                                !it.currentClickFilter)
                                    )
                                }
                        )
                    )
                }
            }

            5 -> {
                // 全部筛选：筛选数据为空时先拉取
                if (!action.info.currentClickFilter) {
                    viewModelScope.launch {
                        var result = 0
                        // Data is fetched only while allEntities is empty. When it is already
                        // loaded, result stays 0 and the cached entities are reused.
                        if (allEntities.isEmpty()) {
                            Logger.d("Miyagi_Filter", "市内筛选数据为空：${Thread.currentThread().name}")
                            result = getFilterCityOrCityCounty(2)
                        }
                        if (result == 0) {
                            val (allInfo, selects) = buildFilterAllInfo(allEntities, getCitySelects())
                            // If rebuilding drops or adds selections compared with the stored
                            // ones, the rebuilt list replaces them and matching runs again with
                            // the new summary. Equal sizes leave the stored selections untouched.
                            if (selects.size != getCitySelects().size) {
                                Logger.d("Miyagi_Filter", "市内 全部筛选 选中项 和源数据不一致")
                                setCityFilterSelects(selects)
                                submitSingleEvent(
                                    HitchDriverHomeUISingleEvent.MatchDataByFilter(getSelectedSummary())
                                )
                            } else {
                                Logger.d("Miyagi_Filter", "市内 全部筛选 选中项 和源数据一致")
                            }
                            Logger.d("Miyagi_Filter", "正在更新UIState：${Thread.currentThread().name}")
                            setUiState(
                                state.copy(
                                    cityFilterBarInfoState =
                                        state.cityFilterBarInfoState.map {
                                            if (it.type == action.info.type) {
                                                it.copy(
                                                    selectCount =
                                                        if (getCitySelects().isNotEmpty()) {
                                                            getCitySelects().size
                                                        } else {
                                                            null
                                                        },
                                                    showSelectedIcon = getCitySelects().isNotEmpty(),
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
                            syncCityFilterBar(action)
                            Logger.d("Miyagi_Filter", "CityFilterBarClick-改变之后info: ${uiState.value}")
                        }
                    }
                    // Same as the destination branch: the sync runs inside the coroutine, after
                    // the state has been set.
                    return
                } else {
                    setUiState(
                        state.copy(
                            cityFilterBarInfoState =
                                state.cityFilterBarInfoState.map {
                                    it.copy(
                                        currentClickFilter =
                                            (it.type == action.info.type &&
                                                !it.currentClickFilter)
                                    )
                                }
                        )
                    )
                }
            }

            else -> {
                // An unknown type skips the trailing sync as well.
                return
            }
        }
        syncCityFilterBar(action)
    }

    private fun handleCityFilterFineScreenClick(action: HitchDriverHomeUIAction.CityFilterFineScreenClick) {
        val state = uiState.value ?: return
        if (action.info.filterType == "paxDepartureTime" && !action.info.isDisabled) {
            submitSingleEvent(
                HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选")
            )
            return
        }
        viewModelScope.launch {
            setUiState(
                state.copy(
                    cityFilterAllInfoState =
                        updateFilterAllInfo(state.cityFilterAllInfoState, action.info)
                )
            )
        }
    }

    private fun handleCityFilterQuickScreenClick(action: HitchDriverHomeUIAction.CityFilterQuickScreenClick) {
        val state = uiState.value ?: return
        if (action.info.filterType == "paxDepartureTime" && !action.info.isDisabled) {
            submitSingleEvent(
                HitchDriverHomeUISingleEvent.ShowToast("仅日期为今天时可选")
            )
            return
        }
        // The selection must be updated first, because the bar count and the screen items below
        // read getCitySelects().
        updateSelectedFilter(action.info)
        val newBarList =
            state.cityFilterBarInfoState.map { item ->
                when (item.type) {
                    // Only the type 5 bar shows the city selection count. For example, 2
                    // selections give selectCount 2 and show the icon; with no selections the
                    // count is null and the icon is hidden.
                    5 -> {
                        item.copy(
                            selectCount = if (getCitySelects().isNotEmpty()) getCitySelects().size else null,
                            showSelectedIcon = getCitySelects().isNotEmpty()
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
                cityFilterFineScreenItemState =
                    buildFineScreenItems(allItemEntities, getCitySelects())
            )
        )
        // Matching is requested after the state is set, using the summary of the updated
        // selections.
        submitSingleEvent(
            HitchDriverHomeUISingleEvent.MatchDataByFilter(getSelectedSummary())
        )
    }

}

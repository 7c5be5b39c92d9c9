package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    companion object {
        const val TYPE_SELECTED = 1
        const val DEFAULT_FILTER_TYPE = 0
    }

    private var filterJob: Job? = null
    private var allEntities: List<HitchDriverFilterAllEntity> = emptyList()
    private var allItemEntities: List<HitchDriverFilterAllItemEntity> = emptyList()
    private var allFilterType = TYPE_SELECTED
    private var allCityEntities: List<HitchDriverFilterAllEntity> = emptyList()
    private var cityPageIndex = 1
    private var cityFilterSelects: List<HitchDriverFilterSelectEntity> = arrayListOf()
    private var intercityAllItems: List<HitchDriverFilterAllItemEntity> = emptyList()
    private var intercityPageIndex = 1
    private var cityCountySelectEntities: List<HitchDriverCityCountyFilterSelectEntity> = arrayListOf()
    private var countySelectedEntities: List<HitchDriverFilterSelectEntity> = arrayListOf()

    private fun intercityFilterBarClick(action: HitchDriverHomeUIAction.IntercityFilterBarClick) {
        (uiState.value as HitchDriverHomeUIState?)?.let {
            Logger.b("Miyagi_Filter", "IntercityFilterBarClick-改变之前info: $it")
            // Type 1 only toggles itself and closes the other bars. Types 3, 4 and 5 load data
            // before opening. Any other type is ignored with no state change.
            val resetInfo = when (action.barInfo.type) {
                1 -> it.intercityFilterBarInfoState.map { info ->
                    info.copy(currentClickFilter = info.type == action.barInfo.type && !info.currentClickFilter)
                }
                3 -> {
                    // Data is loaded only when opening the panel. A click on an already open bar
                    // falls through to the plain toggle below.
                    if (!action.barInfo.currentClickFilter) {
                        // The coroutine works from the state snapshot `it` taken before loading.
                        // The setUiState call below copies that snapshot, so any state change made
                        // while loadCityFilterData suspends is overwritten.
                        viewModelScope.launch {
                            // 0 means the city data is ready
                            if (loadCityFilterData() == 0) {
                                val pair = buildInterCityInfo()
                                val first = pair.first
                                val second = pair.second
                                var cityText = "城市"
                                // The bar shows the city name only when exactly one city is
                                // selected. With zero or several cities it keeps "城市".
                                if (second.size == 1) {
                                    cityText = second.getOrNull(0)?.cityName ?: cityText
                                }
                                // Selections are compared by size only. When the size differs, the
                                // stored selection is replaced and a re-match is sent. A selection
                                // with the same size but different cities sends no re-match.
                                if (second.size != intercityCitySelects.size) {
                                    intercityCitySelects = second
                                    saveSelectedCityName(cityText)
                                    sendSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(buildMatchFilterParams()))
                                }
                                updateSelectedCities(second)
                                val barInfo = it.intercityFilterBarInfoState.map { info ->
                                    if (info.type == action.barInfo.type) {
                                        // With one city the count is null because the name is
                                        // shown instead. For example, 3 cities gives count 3 and 1
                                        // city gives null.
                                        info.copy(
                                            count = if (intercityCitySelects.size > 1) intercityCitySelects.size else null,
                                            selected = intercityCitySelects.isNotEmpty(),
                                            name = cityText,
                                            currentClickFilter = !info.currentClickFilter
                                        )
                                    } else if (info.type == 4) {
                                        // The county bar keeps showing its own selection count
                                        info.copy(
                                            count = if (intercityCountySelects.isNotEmpty()) intercityCountySelects.size else null,
                                            selected = intercityCountySelects.isNotEmpty(),
                                            currentClickFilter = false
                                        )
                                    } else {
                                        info.copy(currentClickFilter = false)
                                    }
                                }
                                setUiState(
                                    it.copy(
                                        intercityFilterBarInfoState = barInfo,
                                        intercityFilterInterCityInfoState = first.copy(
                                            cities = reorderCities(first.cities.toMutableList())
                                        )
                                    )
                                )
                                onIntercityFilterBarClicked(action)
                            }
                        }
                        // Returning skips the synchronous setUiState at the end. The coroutine
                        // sets the state itself, or leaves it unchanged when loading returns
                        // non-zero, so the bar stays closed.
                        return
                    }
                    it.intercityFilterBarInfoState.map { info ->
                        info.copy(currentClickFilter = info.type == action.barInfo.type && !info.currentClickFilter)
                    }
                }
                4 -> {
                    if (!action.barInfo.currentClickFilter) {
                        // Counties depend on a chosen city. Without one, only a toast is sent and
                        // the bar does not open.
                        if (intercityCitySelects.isEmpty()) {
                            sendSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("请先选择一个城市"))
                            return
                        }
                        viewModelScope.launch {
                            if (loadCityFilterData() == 0) {
                                val pair = buildCityCountyInfo()
                                val first = pair.first
                                val second = pair.second
                                // The county selection is replaced and re-matched only when its
                                // size changed. An equal size is taken as consistent.
                                if (second.size != intercityCountySelects.size) {
                                    Logger.b("Miyagi_Filter", "城际 区县 选中项 和源数据不一致")
                                    intercityCountySelects = second
                                    sendSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(buildMatchFilterParams()))
                                } else {
                                    Logger.b("Miyagi_Filter", "城际 区县 选中项 和源数据一致")
                                }
                                Logger.b("Miyagi_Filter", "正在更新UIState：${Thread.currentThread().name}")
                                val barInfo = it.intercityFilterBarInfoState.map { info ->
                                    if (info.type == action.barInfo.type) {
                                        info.copy(
                                            count = if (intercityCountySelects.isNotEmpty()) intercityCountySelects.size else null,
                                            selected = intercityCountySelects.isNotEmpty(),
                                            currentClickFilter = !info.currentClickFilter
                                        )
                                    } else {
                                        info.copy(currentClickFilter = false)
                                    }
                                }
                                setUiState(
                                    it.copy(
                                        intercityFilterBarInfoState = barInfo,
                                        intercityFilterCityCountyInfoState = first
                                    )
                                )
                                Logger.b("Miyagi_Filter", "结束更新UIState：${Thread.currentThread().name}")
                                // The state above is already set with this bar toggled open even
                                // when there are no counties. In that case
                                // onIntercityFilterBarClicked is skipped and only a toast is
                                // shown.
                                if (first.cityCounties.isEmpty()) {
                                    sendSingleEvent(HitchDriverHomeUISingleEvent.ShowToast("当前城市暂无顺路订单，请稍后重试"))
                                    return@launch
                                }
                                onIntercityFilterBarClicked(action)
                                Logger.b("Miyagi_Filter", "IntercityFilterBarClick-改变之后info: ${uiState.value}")
                            }
                        }
                        return
                    }
                    it.intercityFilterBarInfoState.map { info ->
                        info.copy(currentClickFilter = info.type == action.barInfo.type && !info.currentClickFilter)
                    }
                }
                5 -> {
                    if (!action.barInfo.currentClickFilter) {
                        viewModelScope.launch {
                            var code = 0
                            // Filter items are cached after the first load. loadFilterData(3) runs
                            // only while the cache is empty, so code stays 0 when the cached items
                            // are reused.
                            if (intercityAllItems.isEmpty()) {
                                Logger.b("Miyagi_Filter", "城际筛选数据为空：${Thread.currentThread().name}")
                                code = loadFilterData(3)
                            }
                            if (code == 0) {
                                val pair = buildIntercityAllInfo(intercityAllItems, intercityAllFilterSelects)
                                val first = pair.first
                                val second = pair.second
                                // Same size-only comparison as the city bar. The re-match is sent
                                // only when the built selection count differs from the stored one.
                                if (second.size != intercityAllFilterSelects.size) {
                                    Logger.b("Miyagi_Filter", "城际 全部筛选 选中项 和源数据不一致")
                                    intercityAllFilterSelects = second
                                    sendSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(buildMatchFilterParams()))
                                } else {
                                    Logger.b("Miyagi_Filter", "城际 全部筛选 选中项 和源数据一致")
                                }
                                Logger.b("Miyagi_Filter", "正在更新UIState：${Thread.currentThread().name}")
                                val barInfo = it.intercityFilterBarInfoState.map { info ->
                                    if (info.type == action.barInfo.type) {
                                        info.copy(
                                            currentClickFilter = !info.currentClickFilter,
                                            count = if (intercityAllFilterSelects.isNotEmpty()) intercityAllFilterSelects.size else null,
                                            selected = intercityAllFilterSelects.isNotEmpty()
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
                                Logger.b("Miyagi_Filter", "结束更新UIState：${Thread.currentThread().name}")
                                onIntercityFilterBarClicked(action)
                                Logger.b("Miyagi_Filter", "IntercityFilterBarClick-改变之后info: ${uiState.value}")
                            }
                        }
                        return
                    }
                    it.intercityFilterBarInfoState.map { info ->
                        info.copy(currentClickFilter = info.type == action.barInfo.type && !info.currentClickFilter)
                    }
                }
                else -> return
            }
            // This is reached only by type 1 and by the closing clicks of types 3–5. Opening
            // clicks update the state inside their coroutines.
            setUiState(it.copy(intercityFilterBarInfoState = resetInfo))
            onIntercityFilterBarClicked(action)
        }
    }
}

package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedCityData
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the driver home filter selections and the in-city or cross-city discover data behind them.
 */
class HitchDriverFilterViewModel : MVIAndroidViewModel() {
    companion object {
        const val DEFAULT_FILTER_TYPE = 0
        const val TYPE_SELECTED = 1
    }

    private var acrossCity: DriverDiscoverAcrossCity? = null
    private var inCity: DriverDiscoverInCity? = null

    private var cityFilterJob: Job? = null

    private var allFilterType = 1
    private var cityPageIndex = 1
    private var allCityEntities = emptyList<HitchDriverFilterAllEntity>()
    private var cityFilterSelects = mutableListOf<HitchDriverFilterSelectEntity>()
    private var allEntities = emptyList<HitchDriverFilterAllEntity>()
    private var allItemEntities = emptyList<HitchDriverFilterAllItemEntity>()
    private var citySelectEntities = mutableListOf<HitchDriverFilterCitySelectEntity>()
    private var cityCountySelectEntities = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()

    /**
     * 刷新出发时间筛选项
     */
    private fun refreshFilterTimeRange(refreshFilterTimeRange: HitchDriverHomeUIAction.RefreshFilterTimeRange) {
        // Type 1 updates the in-city filter panel and type 2 the intercity one. Any other type
        // leaves the state untouched.
        when (refreshFilterTimeRange.type) {
            1 -> {
                // Returns without changes when there is no state yet or it is not a
                // HitchDriverHomeUIState.
                val currentState = getUiState().value as HitchDriverHomeUIState? ?: return
                currentState.cityFilterAllInfoState.let { allInfo ->
                    val newFilterTimeRangeInfos = allInfo.fineScreens.map { fineInfo ->
                        val newFilterItemInfos = fineInfo.filterItems?.map { item ->
                            if (item.filterType == "paxDepartureTime" && item.id == "0") {
                                // Only the departure-time item with id "0" takes the new start and
                                // end times. If its range is null, it stays null.
                                item.copy(
                                    range = item.range?.copy(
                                        startTime = refreshFilterTimeRange.startTime,
                                        endTime = refreshFilterTimeRange.endTime
                                    )
                                )
                            } else {
                                item
                            }
                        }
                        fineInfo.copy(
                            filterItems = newFilterItemInfos
                        )
                    }
                    // The first field is kept and the fine screens are replaced. The third
                    // argument is reset to false on every refresh.
                    val newAllInfo = allInfo.copy(
                        allInfo.component1(),
                        newFilterTimeRangeInfos,
                        false
                    )
                    // The new state is built from the state read above, so it replaces whatever
                    // the state holds when this coroutine runs.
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
                val currentState = getUiState().value as HitchDriverHomeUIState? ?: return
                currentState.intercityFilterAllInfoState.let { allInfo ->
                    val newFilterTimeRangeInfos = allInfo.fineScreens.map { fineInfo ->
                        val newFilterItemInfos = fineInfo.filterItems?.map { item ->
                            if (item.filterType == "paxDepartureTime" && item.id == "0") {
                                item.copy(
                                    range = item.range?.copy(
                                        startTime = refreshFilterTimeRange.startTime,
                                        endTime = refreshFilterTimeRange.endTime
                                    )
                                )
                            } else {
                                item
                            }
                        }
                        fineInfo.copy(
                            filterItems = newFilterItemInfos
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
        // With no current selections, the clicked item is always appended, whatever its selected
        // flag.
        if (cityFilterSelects.isNotEmpty()) {
            // Drops every entry of the clicked filter type, so each type keeps at most one
            // selection.
            cityFilterSelects =
                cityFilterSelects.filter { clickData.filterType != it.filterType }.toMutableList()
            //取消选择出发日期时,移除出发时间的选中状态(如果已经选择了出发时)
            if (!clickData.selected && clickData.filterType == "paxDepartureDay" && clickData.id != "0") {
                // Deselecting a non-zero departure day also clears any non-zero departure time
                // that was chosen.
                val oldEntity =
                    cityFilterSelects.firstOrNull { entity: HitchDriverFilterSelectEntity -> entity.filterType == "paxDepartureTime" && entity.id != "0" }
                oldEntity?.let {
                    getUiSingleEventChannel().remove(it)
                }
            }
            // A click on an already selected item only removes it and adds nothing back.
            if (clickData.selected) {
                return
            }
        }
        cityFilterSelects.add(
            element = HitchDriverFilterSelectEntity.convert(
                filterItemInfo = clickData
            )
        )
    }

    /**
     * 保存当选城市的 title
     */
    private fun saveLastSelectedCity(selectedCityTitle: String) {
        // An empty city selection clears the saved key instead of storing an empty list.
        if (citySelectEntities.isEmpty()) {
            HitchSPConfig.getDefaultSpHandle().remove(HitchSPConfig.driverLastStartTimeKey())
        } else {
            HitchSPConfig.getDefaultSpHandle().put(
                HitchSPConfig.driverLastStartTimeKey(),
                JsonWrapper.toJson(
                    DriverLastSelectedCityData().apply {
                        title = selectedCityTitle
                        selectCity = getCitySelects()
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
        // Cancels the previous request so only one destination lookup runs at a time.
        destFilterJob?.cancel()
        destFilterJob = viewModelScope.launch {
            startFilterLoading()
            val response = HitchDriverRepo.getDriverDiscoverInCity(
                DriverDiscoverRequest().apply {
                    crossCity = 0
                    journeyTypeList = allPoolingTypes()
                }
            )
            stopFilterLoading()
            // A successful response with no nearby passengers counts as a failure and shows a
            // toast.
            if (response.isSuccess && !response.data?.nearbyPassengers.isNullOrEmpty()) {
                inCity = response.data
                // Suspends the caller until the request ends. It resumes with DEFAULT_FILTER_TYPE
                // (0) when passengers were found, otherwise with TYPE_SELECTED (1). The isActive
                // check avoids resuming a continuation that was already cancelled.
                if (it.isActive) {
                    it.resume(DEFAULT_FILTER_TYPE) { }
                }
            } else {
                // Falls back to the generic network message when the server message is null or
                // empty.
                val toastText = if (response.msg?.isNotEmpty() == true) response.msg!! else "网络开小差，请稍后重试"
                // Responses carrying the plug-in code get their own toast event.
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
}

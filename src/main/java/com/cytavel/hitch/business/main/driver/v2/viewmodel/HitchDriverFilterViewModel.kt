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

/**
 * Holds the driver filter state and persists the page indexes, filter range and last selected
 * cities through HitchSPConfig.
 */
class HitchDriverFilterViewModel(application: Application) : MVIAndroidViewModel(application) {

    companion object {
        const val DEFAULT_FILTER_TYPE = 0
        const val TYPE_SELECTED = 1
    }

    private var acrossCity: DriverDiscoverAcrossCity? = null
    private var inCity: DriverDiscoverInCity? = null

    private var filterJob: Job? = null
    private var destFilterJob: Job? = null
    private var cityFilterJob: Job? = null
    private var cityCountyLoadJob: Job? = null

    /**
     * Overwritten in init by the stored filter range, falling back to TYPE_SELECTED when none is
     * stored.
     */
    private var allFilterType = TYPE_SELECTED
    /**
     * The initializer sets the backing field directly, so the default 1 is not written to storage;
     * only later assignments are.
     */
    private var intercityPageIndex = 1
        set(value) {
            field = value
            HitchSPConfig.instance.defaultSpHandle.put(HitchSPConfig.instance.driverMain2IntercityPageIndexKey, value)
        }
    /**
     * Every assignment is written through to storage, so each page change costs one write.
     */
    var cityPageIndex = 1
        set(value) {
            field = value
            HitchSPConfig.instance.defaultSpHandle.put(HitchSPConfig.instance.driverMain2CityPageIndexKey, value)
        }

    var citySelectEntities: MutableList<HitchDriverFilterCitySelectEntity> = mutableListOf()
    var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()
    var destItemList: MutableList<HitchFilterDestItemInfo> = mutableListOf()

    private var allCityEntities: List<HitchDriverFilterAllEntity> = listOf()
    private var cityFilterSelects: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    private var allEntities: List<HitchDriverFilterAllEntity> = listOf()
    private var countySelectedEntities: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    private var allItemEntities: List<HitchDriverFilterAllItemEntity> = listOf()
    private var intercityAllItems: List<HitchDriverFilterAllItemEntity> = listOf()

    private var lastSelectedCity: DriverLastSelectedCityData? = null

    init {
        // Restores the last selected cities; when nothing is restored or selectCity is null,
        // citySelectEntities starts as an empty list.
        lastSelectedCity = HitchSPConfig.instance.defaultSpHandle.get(
            HitchSPConfig.instance.driverMain2AcrossCityKey, ""
        ).let {
            JsonWrapper.fromJson(it, DriverLastSelectedCityData::class.java)
        }
        citySelectEntities = (lastSelectedCity?.selectCity ?: listOf()).toMutableList()
        allFilterType = HitchSPConfig.instance.defaultSpHandle.get(HitchSPConfig.instance.driverMain2FilterRangeKey, TYPE_SELECTED)
    }

    /**
     * 更新数据选中状态
     */
    private fun updateFilterAllInfoSelection(
        all: HitchFilterAllInfo,
        selectedItem: HitchFilterFineScreenItemInfo
    ): HitchFilterAllInfo {
        // Within the tapped item's filterType, at most one item stays selected, and tapping the
        // selected one clears it: with A selected, tapping A leaves none, tapping B leaves only B.
        // Other filter types are untouched.
        val newValue = HitchFilterAllInfo(
            all.defaultTitle,
            all.fineScreens.map { item ->
                item.copy(
                    filterItems = item.filterItems?.map {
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
                        filterItems = item.filterItems?.map {
                            if (it.filterType == "paxDepartureTime" && it.id != "0" && selectedItem.filterType == "paxDepartureDay") {
                                val activation = selectedItem.selected || selectedItem.id == "0"
                                // Deactivated time items also lose their selection, so a hidden
                                // choice is never kept.
                                it.copy(
                                    activation = activation,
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
        // Suspends the caller until the request ends: 0 when data was stored, 1 on failure or an
        // empty list.
        return suspendCancellableCoroutine { cont ->
            Logger.log("Miyagi_Filter", "开始获取筛选数据：${Thread.currentThread().name}")
            // A newer request cancels the one still running, so an older response cannot overwrite
            // newer data.
            filterJob?.cancel()
            filterJob = viewModelScope.launch {
                Logger.log("Miyagi_Filter", "正在获取筛选数据：${Thread.currentThread().name}")
                showLoading()
                val result = HitchDriverRepo.getFilterAll(HitchDriverFilterAllRequest(source))
                // Loading is hidden before the result is checked, so it closes on both the success
                // and the failure path.
                hideLoading()

                val list = result.data
                if (result.isSuccess && !list.isNullOrEmpty()) {
                    // Source 2 fills the city list and 3 the county list; any other source still
                    // resumes with 0 but stores nothing.
                    when (source) {
                        2 -> {
                            allCityEntities = list
                        }
                        3 -> {
                            allEntities = list
                        }
                    }

                    Logger.log("Miyagi_Filter", "结束获取筛选数据：${Thread.currentThread().name}")
                    // The caller may already be cancelled; resuming only while active avoids
                    // resuming a finished continuation.
                    if (cont.isActive) {
                        cont.resume(0) { }
                    }
                    return@launch
                }

                // Falls back to a generic network message when the server sends none.
                val msg = if (!result.msg.isNullOrEmpty()) result.msg!! else "网络开小差，请稍后重试"
                // The plug-in code gets its own event so the UI can handle it apart from a plain
                // toast.
                sendSingleEvent(if (result.code == PlugInUtil.code) {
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
}

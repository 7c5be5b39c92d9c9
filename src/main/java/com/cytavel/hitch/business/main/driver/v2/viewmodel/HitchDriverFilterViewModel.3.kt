package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemRangeInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    companion object {
        const val DEFAULT_FILTER_TYPE = 0
        const val TYPE_SELECTED = 1
    }

    private var filterJob: Job? = null

    private var cityFilterSelects: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()
    private var intercityPageIndex = 1
    private var allFilterType = TYPE_SELECTED
    private var cityCountySelectEntities = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()
    private var allEntities: List<HitchDriverFilterAllEntity> = emptyList()

    /**
     * 获取筛选的(区/县)
     */
    private suspend inline fun getFilterCityOrCityCounty(): Int {
        // Suspends until the fetch below resumes it: 0 when across-city data arrived and was
        // applied, 1 on any failure.
        return suspendCancellableCoroutine { continuation ->
            Logger.d("Miyagi_Filter", "开始获取区/县数据：" + Thread.currentThread().name)
            // Cancels any earlier fetch so only the latest request applies its data and shows its
            // toast.
            filterJob?.cancel()
            // The fetch runs in viewModelScope rather than the caller's scope, so it keeps running
            // even if the waiting caller is cancelled.
            filterJob = viewModelScope.launch {
                Logger.d("Miyagi_Filter", "正在获取区/县数据：" + Thread.currentThread().name)
                showLoading()
                val request = DriverDiscoverRequest()
                request.setCrossCity(1)
                request.setJourneyTypeList(allPoolingTypes())
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                hideLoading()
                // A successful response with a null or empty citywidePassengers list counts as a
                // failure: a toast is shown and 1 is returned.
                if (response.isSuccess && response.data?.citywidePassengers?.isNotEmpty() == true) {
                    setAcrossCity(response.data)
                    // The caller may have been cancelled while the request was in flight, so the
                    // result is only delivered to a still-active continuation.
                    if (continuation.isActive) {
                        continuation.resume(0) { }
                    }
                } else {
                    // A null or empty server message falls back to the generic network-error text.
                    val msg = if (!response.msg.isNullOrEmpty()) response.msg!! else "网络开小差，请稍后重试"
                    sendSingleEvent(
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
     * Returns the UI filter list plus the selections that still match an item, so selections for
     * items the server no longer sends are dropped. Each item takes at most one selection, the
     * first with the same filterType and id.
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
                        isChecked = filterSelect != null,
                        isDisabled = infoChild.isDisabled,
                        range = HitchFilterFineScreenItemRangeInfo(
                            startTime = infoChild.range?.startTime,
                            endTime = infoChild.range?.endTime,
                            defaultTime = infoChild.range?.departureTime,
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
                HitchFilterFineScreenInfo(filterType, filterName, infoItemList)
            }
                .map {
                    //出发时间处理-当选了时间点，以及依赖日期滚动轮
                    val filterItems = it.filterItems?.map { item ->
                        val itemTmp = if (item.filterType == "paxDepartureTime" && item.id != "0") {
                            //首先查找是否有日期滚动轮的选择
                            val depa =
                                selects.firstOrNull { select -> select.filterType == "paxDepartureDay" }
                            item.copy(
                                isDisabled = depa == null || depa.id == "0"
                            )
                        } else {
                            item
                        }
                        itemTmp
                    }
                    it.copy(filterItems = filterItems)
                }


        // needRefresh is always true, so every rebuild asks the UI to refresh.
        val info = HitchFilterAllInfo(
            filterList = infoList,
            needRefresh = true
        )
        return Pair(info, filterSelectsTmp)
    }

    private fun changeFilterRange(info: HitchDriverHomeUIAction.ChangeFilterRange) {
        // Without a UI state nothing is changed and no events are sent.
        val originInfo = getUiState().value ?: return

        Logger.d("Miyagi_Filter", "ChangeFilterRange-改变之前info: $originInfo")
        setSelectedType(info.getFilterRange())
        // The default type is never written, so an earlier stored non-default range stays saved.
        if (getSelectedType() != DEFAULT_FILTER_TYPE) {
            HitchSPConfig.getDefaultSpHandle()
                .putInt(HitchSPConfig.driverMain2FilterRangeKey(), getSelectedType())
        }
        val newInfo = originInfo.copy(selectedType = info.getFilterRange())
        //筛选栏状态全部重新生成，并收起
        setUiState(
            newInfo.copy(
                cityFilterBarInfoState = originInfo.cityFilterBarInfoState
                    .map { it.copy(isExpand = false) },
                intercityFilterBarInfoState = originInfo.intercityFilterBarInfoState
                    .map { it.copy(isExpand = false) },
            )
        )
        //关闭
        submitSingleEvent(HitchDriverHomeUISingleEvent.HideFilterContent)
        //筛选数据
        submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(getSelectedType()))
        Logger.d("Miyagi_Filter", "ChangeFilterRange-改变之后info: ${getUiState().value}")
    }


}

/*
 * Drives a sort-and-filter bar for driver match orders, made of a sort menu, a time panel, an
 * all-filter panel and a row of quick-screen chips. UI actions arrive through handleAction. The
 * handlers fetch option lists through HitchDriverRepo, rebuild the panel, bar and chip states in
 * uiState, and emit MatchDataByFilter events that carry the chosen sort and filters. Clicks inside
 * an open panel change only that panel's draft and fetch a live order count. Confirming copies the
 * draft into selectedTimeFilters or selectedComplexFilters, from which bars, chips, request
 * filters and the per-journey FILTER_CACHE are built. InitDataAction is expected first, because it
 * sets driverJourneyId, the id used by requests and by the cache.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterAllInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemRangeInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchFilterUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchFilterUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchFilterUIState
import com.cytavel.hitch.business.model.driver.HitchDriverFilterAllRequest
import com.cytavel.hitch.business.model.driver.HitchDriverFilterQuickScreenRequest
import com.cytavel.hitch.business.model.driver.HitchDriverPickOrderCountRequest
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.hitchplatform.utils.parseColorArgb
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Committed choices live in the private fields below, while uiState holds what the UI renders,
 * including panel drafts that stay uncommitted until FilterConfirmClick.
 */
class HitchTempMatchFilterVM(application: Application) : MVIAndroidViewModel<HitchTempMatchFilterUIState, HitchTempMatchFilterUIAction, HitchTempMatchFilterUIEvent>(application) {
    private var matchOrderList: DriverMatchOrderList? = null
    /**
     * Last count request. fetchMatchDataNum cancels it before starting another, so counts from
     * rapid clicks do not overlap.
     */
    private var matchDataJob: Job? = null
    /**
     * Last option-list request. fetchFilterAll cancels it before launching a new one.
     */
    private var filterAllJob: Job? = null
    /**
     * Set by onInitData. It is sent as driverOrderId or driverJourneyId in requests and used as
     * the FILTER_CACHE key, so it stays empty until InitDataAction arrives.
     */
    private var driverJourneyId = ""
    /**
     * Replaced by the action's pageFrom in onInitData and attached as pageEntry to every tracking
     * event.
     */
    private var pageEntry = "3"

    // 当前排序类型
    private var sortType = 1

    // 选中的时间筛选条件
    private var selectedTimeFilters = mutableListOf<HitchDriverFilterSelectEntity>()

    // 选中的全部筛选条件
    private var selectedComplexFilters = mutableListOf<HitchDriverFilterSelectEntity>()

    // 时间筛选数据
    private var timeFilterEntities = listOf<HitchDriverFilterAllEntity>()

    // 全部筛选项数据
    private var allFilterEntities = listOf<HitchDriverFilterAllEntity>()

    // 快筛数据
    private var quickScreenEntities = listOf<HitchDriverFilterAllItemEntity>()

    /**
     * Set once the first non-empty chip list is built, so buildQuickScreenItems sends the
     * chip-module exposure event at most once per view model.
     */
    private var quickScreenExposed = false

    /**
     * Highest chip position already reported as exposed. -1 means none yet, so the first scroll
     * reports from position 0.
     */
    private var lastScrolledPosition = -1

    companion object {
        const val SOURCE_ALL = 0
        /**
         * fetchFilterAll keeps the returned options only when filterFrom equals this value; the
         * bar handlers pass 1 directly.
         */
        const val SOURCE_FILTER = 1

        // 筛选状态保存的Key
        const val MENU_TYPE_SORT_KEY = "menuTypeSortKey"
        /**
         * Cache entries under the time and complex keys are maps from filterType to a selection,
         * so each filter type restores at most one selection.
         */
        const val MENU_TYPE_TIME_KEY = "menuTypeTimeKey"
        const val MENU_TYPE_COMPLEX_KEY = "menuTypeComplexKey"

        /**
         * Used both as the sort bar's title when sortType is 1 and as the first entry of the sort
         * menu.
         */
        const val SORT_DEFAULT_TEXT = "智能排序"
        const val TIME_TEXT = "时间"
        const val ALL_FILTER_TEXT = "全部筛选"

        const val SORT_TITLE_TEXT = "智能排序"

        const val ROUTE_DEGREE_SORT_TEXT = "顺路度最高"

        const val NEAREST_START_SORT_TEXT = "距我起点最近"

        const val EARLIEST_DEPARTURE_SORT_TEXT = "出发时间最早"

        const val HIGHEST_PRICE_SORT_TEXT = "价格最高"

        // 本地缓存Map，用于存储筛选状态，key 是 journeyId
        private val FILTER_CACHE = HashMap<String, HashMap<String, Any>>()
    }

    /**
     * 标记筛选项的选中状态
     */
    private fun HitchFilterAllInfo.markFilterItemSelected(
        info: HitchFilterFineScreenItemInfo
    ): HitchFilterAllInfo {
        // Captured from the clicked item when it is being switched on, then applied to the custom
        // range item in the second pass. They stay empty when the click deselects.
        var startTime = ""
        var endTime = ""
        // First pass: within the clicked item's filterType, only the clicked item can end up
        // selected, and clicking it again clears it. Items of other types are kept as they are.
        return copy(fineScreens = fineScreens.map { screenInfo ->
            screenInfo.copy(filterItems = screenInfo.filterItems?.mapTo(mutableListOf()) { item ->
                if (info.filterType == item.filterType) {
                    val selected = if (info.id == item.id) {
                        if (!item.selected) {
                            // The range is read before the flip, so these are the clicked preset's
                            // own startTime and endTime, not its adjusted select values.
                            startTime = item.range?.startTime.orEmpty()
                            endTime = item.range?.endTime.orEmpty()
                        }
                        !item.selected
                    } else {
                        false
                    }
                    item.copy(selected = selected)
                } else {
                    item
                }
            })
        }).let { allInfo ->
            allInfo.copy(fineScreens = allInfo.fineScreens.map { screenInfo ->
                screenInfo.copy(filterItems = screenInfo.filterItems?.mapTo(mutableListOf()) { item ->
                    if (item.filterType != "driverDepartureTimeRange" || item.id != "0") {
                        // Every item other than the driverDepartureTimeRange item with id "0"
                        // passes through unchanged.
                        return@mapTo item.copy(range = item.range)
                    }
                    // The window of the id "0" time item follows the newly chosen item's range,
                    // and falls back to its own full range when nothing was captured. Example:
                    // selecting a preset ranging S to E sets selectStartTime S and selectEndTime
                    // E; deselecting resets them to the custom item's own startTime and endTime.
                    item.copy(
                        range = item.range?.let { range ->
                            range.copy(
                                selectStartTime = startTime.takeIf { it.isNotEmpty() } ?: range.startTime,
                                selectEndTime = endTime.takeIf { it.isNotEmpty() } ?: range.endTime,
                            )
                        }
                    )
                })
            })
        }
    }

    /**
     * 获取筛选项列表
     */
    private suspend fun fetchFilterAll(filterFrom: Int, requestScreenSource: Int = 0): Int {
        // Bridges a job launched in viewModelScope back to the suspended caller. It resumes with 0
        // on success and -1 on failure, and any earlier pending call is cancelled first, so only
        // the latest caller continues.
        return suspendCancellableCoroutine<Int> {
            filterAllJob?.cancel()
            filterAllJob = viewModelScope.launch {
                showLoading()
                // hideLoading sits in finally so the loading indicator is cleared even when
                // getFilterAll throws.
                val response = try {
                    HitchDriverRepo.getFilterAll(
                        HitchDriverFilterAllRequest(
                            source = filterFrom,
                            driverOrderId = driverJourneyId,
                            filterWay = requestScreenSource
                        )
                    )
                } finally {
                    hideLoading()
                }
                // Success needs both the success flag and a non-empty list. An empty list takes
                // the error path and shows a toast.
                if (response.isSuccess && !response.data.isNullOrEmpty()) {
                    // 保存原始数据
                    if (filterFrom == SOURCE_FILTER) {
                        // requestScreenSource 1 fills the time panel's options. Any other value,
                        // such as the 2 sent by the all-filter bar, fills allFilterEntities.
                        if (requestScreenSource == 1) {
                            timeFilterEntities = response.data!!
                        } else {
                            allFilterEntities = response.data!!
                        }
                    }
                    // isActive prevents resuming a continuation that a newer call or the caller's
                    // scope has already cancelled.
                    if (it.isActive) {
                        it.resume(0) { }
                    }
                } else {
                    // The server message is shown when present, otherwise a fixed network-error
                    // text.
                    val errorMsg = if (response.msg?.isNotEmpty() == true) response.msg!! else "网络开小差，请稍后重试"
                    // A response code equal to PlugInUtil.getCode() selects the
                    // ShowToastByPlugInCode event instead of a plain toast.
                    submitSingleEvent(if (response.code == PlugInUtil.getCode()) HitchTempMatchFilterUIEvent.ShowToastByPlugInCode(errorMsg) else HitchTempMatchFilterUIEvent.ShowToast(errorMsg))
                    if (it.isActive) {
                        it.resume(-1) { }
                    }
                }
            }
            // If the job finishes without resuming, for instance after the next call cancels it,
            // the continuation is cancelled here, so the suspended caller does not wait forever.
            filterAllJob?.invokeOnCompletion { _ -> if (it.isActive) it.cancel() }
        }
    }

    /**
     * 获取匹配数据数量
     */
    private suspend fun fetchMatchDataNum(tempSelectFilters: List<HitchFilterFineScreenItemInfo>? = null): Int = suspendCancellableCoroutine<Int> {
        // Through the completion handler below, cancelling the previous job also cancels its
        // waiting caller. A toggleFineScreenItem or toggleTimeItem call interrupted by a newer
        // click therefore stops before its second state write.
        matchDataJob?.cancel()
        matchDataJob = viewModelScope.launch {
            showLoading()
            // Current count, returned when the response carries no totalCount.
            val originData = uiState.value?.tempOrderNum

            // Only totalCount of this response is read. Sort, journey and filters match what the
            // list request would use, and pageIndex and pageSize are fixed at 1 and 10.
            val response = HitchDriverRepo.getPickOrderCount(
                HitchDriverPickOrderCountRequest(
                    sortMethod = sortType,
                    requestType = 1,
                    requestType1Param = RequestType1Param().apply {
                        driverJourneyId = this@HitchTempMatchFilterVM.driverJourneyId
                        this.filters = ArrayList<Filters>().apply {
                            // Draft selections passed in from the panels take precedence. Without
                            // them, only the committed complex selections are sent and committed
                            // time selections are left out. Ids that are not integers go out as
                            // code 0.
                            if (tempSelectFilters != null) {
                                tempSelectFilters.forEach {
                                    add(Filters(
                                        type = it.filterType ?: "",
                                        code = it.id?.toIntOrNull() ?: 0,
                                        fromTime = it.range?.selectStartTime ?: "",
                                        toTime = it.range?.selectEndTime ?: ""
                                    ))
                                }
                            } else {
                                selectedComplexFilters.forEach {
                                    add(Filters(
                                        type = it.filterType ?: "",
                                        code = it.id?.toIntOrNull() ?: 0,
                                        fromTime = it.selectStartTime ?: "",
                                        toTime = it.selectEndTime ?: ""
                                    ))
                                }
                            }
                        }
                    },
                    requestSource = 1,
                    journeyTypeList = allPoolingTypes(),
                    pageIndex = 1,
                    pageSize = 10,
                )
            )

            hideLoading()

            if (it.isActive) {
                // Example: totalCount 12 gives 12. If data or totalCount is missing and
                // tempOrderNum is 8, the result is 8, and with both missing it is 0.
                it.resume(response.data?.totalCount ?: originData ?: 0) { }
            }
        }
        matchDataJob?.invokeOnCompletion { _ -> if (it.isActive) it.cancel() }
    }

    /**
     * 构建筛选结果
     */
    private fun buildFilterResultJson(filterBarType: Int): String {
        // Type 5 reports the committed all-filter names and type 6 the committed time names as a
        // JSON array. Panel drafts are not read, and other types give an empty string.
        return when (filterBarType) {
            5 -> {
                JsonWrapper.toJson(selectedComplexFilters.map { it.name }) ?: ""
            }

            6 -> {
                JsonWrapper.toJson(selectedTimeFilters.map { it.name }) ?: ""
            }

            else -> ""
        }
    }

    /**
     * 从筛选结构中收集所有选中的项目
     */
    private fun collectSelectedItems(
        firstFilterList: List<HitchFilterFineScreenInfo>,
        secondFilterList: List<HitchFilterFineScreenInfo>
    ): List<HitchFilterFineScreenItemInfo> {
        // Merges selected items from both panel structures in argument order, skipping screens
        // whose filterItems is null. Callers pass the time panel first and the all-filter panel
        // second.
        val selectedItems = mutableListOf<HitchFilterFineScreenItemInfo>()
        for (filterList in listOf(firstFilterList, secondFilterList)) {
            for (filter in filterList) {
                val items = filter.filterItems ?: continue
                for (item in items) {
                    if (item.selected) {
                        selectedItems.add(item)
                    }
                }
            }
        }
        return selectedItems
    }

    /**
     * 切换选中状态
     */
    private fun toggleSelectedFilter(info: HitchFilterFineScreenItemInfo) {
        // The selection takes the item's full range as its select times, not any adjusted
        // selectStartTime or selectEndTime.
        val model = HitchDriverFilterSelectEntity(
            filterType = info.filterType,
            id = info.id,
            name = info.name,
            selectStartTime = info.range?.startTime,
            selectEndTime = info.range?.endTime
        )

        // 判断是否为时间类型
        if (info.filterType == "driverDepartureTimeRange") {
            // info.selected is the chip's state before the tap. All selections of that filterType
            // are dropped; if the chip was on, that is the whole effect, otherwise the chip is
            // added, leaving one selection per type. Example: with A/1 selected, tapping chip A/2
            // leaves only A/2, and tapping A/2 again leaves nothing for A.
            if (selectedTimeFilters.isNotEmpty()) {
                selectedTimeFilters = selectedTimeFilters.filter { it.filterType != info.filterType }.toMutableList()
                if (info.selected) return
            }
            selectedTimeFilters.add(model)
        } else {
            // Same rule as the time branch, applied to every filterType other than the departure
            // time range.
            if (selectedComplexFilters.isNotEmpty()) {
                selectedComplexFilters = selectedComplexFilters.filter { it.filterType != info.filterType }.toMutableList()
                if (info.selected) return
            }
            selectedComplexFilters.add(model)
        }
    }

    /**
     * 处理筛选确认点击事件
     */
    private fun onFilterConfirmClick(
        action: HitchTempMatchFilterUIAction.FilterConfirmClick
    ) {
        // Confirm commits the open panel's draft. The selected list is rebuilt from the panel's
        // items, and the bar, chips, cache and list request are then derived from the new lists.
        uiState.value?.let { state ->
            when (action.filterType) {
                // Panel 5 is the all-filter panel, whose draft is tempFilterAllInfoState.
                5 -> {
                    // 更新筛选条件
                    updateSelectedComplexFilters(state.tempFilterAllInfoState.fineScreens)

                    // 生成新的筛选栏状态
                    val updatedFilterBarInfo = state.tempFilterBarInfoState.map { bar ->
                        if (bar.type == action.filterType) {
                            // The title shows the name when exactly one item is selected,
                            // otherwise the default text. num is null rather than 0 when nothing
                            // is selected, and currentClickFilter is cleared because the panel
                            // closes.
                            bar.copy(
                                title = if (selectedComplexFilters.size == 1) selectedComplexFilters.first().name else ALL_FILTER_TEXT,
                                num = if (selectedComplexFilters.isEmpty()) null else selectedComplexFilters.size,
                                highLight = selectedComplexFilters.isNotEmpty(),
                                currentClickFilter = false,
                            )
                        } else {
                            bar
                        }
                    }

                    // 收集所有选中的筛选项
                    val allSelectedFilters = mutableListOf<HitchDriverFilterSelectEntity>().apply {
                        // A chip can belong to either group, so chips are matched against time and
                        // complex selections together.
                        addAll(selectedTimeFilters)
                        addAll(selectedComplexFilters)
                    }

                    // 更新快筛项
                    val quickScreenItems = buildQuickScreenItems(quickScreenEntities, allSelectedFilters)

                    // 更新状态
                    setUiState(
                        state.copy(
                            tempFilterBarInfoState = updatedFilterBarInfo,
                            tempFilterQuickScreenInfoState = quickScreenItems,
                        )
                    )

                    submitSingleEvent(HitchTempMatchFilterUIEvent.HideTempFilterContent(action.filterType))
                }

                // Panel 6 is the time panel. It follows the same steps as panel 5, using
                // tempFilterTimeInfoState and selectedTimeFilters.
                6 -> {
                    // 更新选中的时间筛选
                    updateSelectedTimeFilters(state.tempFilterTimeInfoState.fineScreens)

                    val updatedFilterBarInfo = state.tempFilterBarInfoState.map { bar ->
                        if (bar.type == action.filterType) {
                            bar.copy(
                                title = if (selectedTimeFilters.size == 1) selectedTimeFilters.first().name else TIME_TEXT,
                                num = if (selectedTimeFilters.isEmpty()) null else selectedTimeFilters.size,
                                highLight = selectedTimeFilters.isNotEmpty(),
                                currentClickFilter = false,
                            )
                        } else {
                            bar
                        }
                    }

                    // 收集所有选中的筛选项
                    val allSelectedFilters = mutableListOf<HitchDriverFilterSelectEntity>().apply {
                        addAll(selectedTimeFilters)
                        addAll(selectedComplexFilters)
                    }

                    // 更新快筛项
                    val quickScreenItems = buildQuickScreenItems(quickScreenEntities, allSelectedFilters)

                    setUiState(
                        state.copy(
                            tempFilterBarInfoState = updatedFilterBarInfo,
                            tempFilterQuickScreenInfoState = quickScreenItems,
                        )
                    )

                    submitSingleEvent(HitchTempMatchFilterUIEvent.HideTempFilterContent(action.filterType))
                }
            }

            // 保存筛选状态到本地缓存
            saveFilterState()
            // 重新获取匹配数据
            refreshMatchData(false)
        }

        // UBT 日志点击
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BOTTOM_CLICK,
            "title" to "查看订单",
            "filterResult" to buildFilterResultJson(action.filterType),
            "filterPage" to when (action.filterType) {
                // Tracking is sent even when uiState is null, and filterResult lists the
                // selections committed just above.
                5 -> "筛选弹窗"
                6 -> "时间弹窗"
                else -> ""
            },
            "pageEntry" to pageEntry
        )
    }

    /**
     * 处理筛选重置点击事件
     */
    private fun onFilterResetClick(
        action: HitchTempMatchFilterUIAction.FilterResetClick
    ) {
        // Reset only rebuilds the open panel's draft with nothing selected and recounts. The
        // committed selections, bar and list stay as they are until the user confirms.
        if (uiState.value != null) {
            when (action.filterType) {
                5 -> {
                    uiState.value?.let { state ->
                        viewModelScope.launch {
                            // Runs in a coroutine because the reset suspends on fetchMatchDataNum
                            // between building the draft and writing it.
                            withContext(Dispatchers.Main) {
                                resetComplexFilterState(state)
                            }
                        }
                    }
                }
                6 -> {
                    uiState.value?.let { state ->
                        viewModelScope.launch {
                            withContext(Dispatchers.Main) {
                                resetTimeFilterState(state)
                            }
                        }
                    }
                }
            }
        }

        // filterResult still lists the committed names here, since reset does not change them.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BOTTOM_CLICK,
            "title" to "重置",
            "filterResult" to buildFilterResultJson(action.filterType),
            "filterPage" to when (action.filterType) {
                5 -> "筛选弹窗"
                6 -> "时间弹窗"
                else -> ""
            },
            "pageEntry" to pageEntry
        )
    }

    /**
     * Rebuilds the time panel from the last fetched timeFilterEntities with nothing selected,
     * counts orders using that empty time draft plus the current all-filter draft, and writes both
     * onto the state captured when reset was clicked.
     */
    private suspend fun resetTimeFilterState(state: HitchTempMatchFilterUIState) {
        // The Complex builder is the one used for the time panel whenever it is opened, so reset
        // yields the same structure.
        val timeFilterInfo = buildFilterAllPairComplex(timeFilterEntities, emptyList()).first
        val orderNum = fetchMatchDataNum(collectSelectedItems(timeFilterInfo.fineScreens, state.tempFilterAllInfoState.fineScreens))
        setUiState(
            state.copy(
                tempFilterTimeInfoState = timeFilterInfo,
                tempOrderNum = orderNum
            )
        )
    }

    /**
     * Counterpart of resetTimeFilterState for the all-filter panel. It uses allFilterEntities and
     * the plain builder, and counts together with the current time draft.
     */
    private suspend fun resetComplexFilterState(state: HitchTempMatchFilterUIState) {
        val allFilterInfo = buildFilterAllPair(allFilterEntities, emptyList()).first
        val orderNum = fetchMatchDataNum(collectSelectedItems(state.tempFilterTimeInfoState.fineScreens, allFilterInfo.fineScreens))
        setUiState(
            state.copy(
                // 筛选项数据重置
                tempFilterAllInfoState = allFilterInfo,
                tempOrderNum = orderNum
            )
        )
    }

    /**
     * Starts a session for one journey. It stores the id and page entry, reloads any cached sort
     * and selections for that id, rebuilds the bar and sort menu from them and asks for a list
     * reload; handleAction then fetches the chips.
     */
    private fun onInitData(
        action: HitchTempMatchFilterUIAction.InitDataAction
    ) {
        driverJourneyId = action.journeyId
        pageEntry = action.pageFrom

        // Restored selections are appended to whatever the lists already hold.
        restoreFilterState()

        // A null uiState falls back to a fresh default state.
        val oldData = uiState.value ?: HitchTempMatchFilterUIState()
        setUiState(
            oldData.copy(
                tempFilterBarInfoState = buildFilterBarInfos(),
                tempFilterSortInfoState = buildSortInfos()
            )
        )

        // force false also emits ClickFilterRefreshEvent before MatchDataByFilter.
        refreshMatchData(false)
    }

    /**
     * Applies a custom window to the time panel draft. The driverDepartureTimeRange item with id
     * "0" becomes selected, its name becomes the formatted start-end text, and its select times
     * become the chosen ones.
     */
    private fun onRefreshFilterTimeRange(
        action: HitchTempMatchFilterUIAction.RefreshFilterTimeRange
    ) {
        uiState.value?.let {
            val newFilterTimeInfoState = it.tempFilterTimeInfoState.copy(
                fineScreens = it.tempFilterTimeInfoState.fineScreens.map { filterFineScreen ->
                    filterFineScreen.copy(
                        filterItems = filterFineScreen.filterItems?.mapTo(mutableListOf()) { filterItem ->
                            if ((filterItem.filterType == "driverDepartureTimeRange") && (filterItem.id == "0")) {
                                filterItem.copy(
                                    name = "${HitchDateUtils.formatRelativeDateString(action.selectStartTime, true)}" +
                                            "-" + "${HitchDateUtils.formatRelativeDateString(action.selectEndTime, true)}",
                                    selected = true,
                                    range = filterItem.range?.copy(
                                        selectStartTime = action.selectStartTime,
                                        selectEndTime = action.selectEndTime,
                                    )
                                )
                            } else {
                                filterItem.copy(selected = false)
                            }
                        },
                    )
                }
            )

            // The write is launched, so it lands after this handler returns. No count request
            // follows this change.
            viewModelScope.launch {
                setUiState(
                    it.copy(
                        tempFilterTimeInfoState = newFilterTimeInfoState
                    )
                )
            }
        }

        // Tracking records which edge moved: 左 when only the start changed and 右 when only the end
        // changed. If both or neither changed, position and both times are sent empty.
        var filterType = ""
        var beforeTime = ""
        var afterTime = ""
        if (action.originStartTime != action.selectStartTime && action.originEndTime == action.selectEndTime) {
            filterType = "左"
            beforeTime = HitchDateUtils.formatRelativeDateString(action.originStartTime)
            afterTime = HitchDateUtils.formatRelativeDateString(action.selectStartTime)
        } else if (action.originStartTime == action.selectStartTime && action.originEndTime != action.selectEndTime) {
            filterType = "右"
            beforeTime = HitchDateUtils.formatRelativeDateString(action.originEndTime)
            afterTime = HitchDateUtils.formatRelativeDateString(action.selectEndTime)
        }

        // 埋点：自定义时间区间的调整方向及调整前后时间
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_TIME_TYPE,
            "filterType" to "自定义",
            "position" to filterType,
            "beforeTime" to beforeTime,
            "afterTime" to afterTime,
            "driverTime" to action.departureTime,
            "pageEntry" to pageEntry
        )
    }

    /**
     * 处理筛选栏点击事件
     */
    private fun onTempFilterBarClick(
        action: HitchTempMatchFilterUIAction.TempFilterBarClick
    ) {
        // 筛选栏点击埋点
        val filterContent = when (action.filterBarInfo.type) {
            1 -> "智能排序"
            6 -> TIME_TEXT
            5 -> "全部筛选"
            else -> null
        }

        // Tracking runs before the uiState check, so it is sent even when uiState is null.
        if (filterContent != null) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
                "newFilter" to "1",
                "filterContent" to filterContent,
                "pageEntry" to pageEntry
            )
        }

        // value is the state at click time. The asynchronous branches below reread uiState after
        // their fetch, because other writes may land in the meantime.
        val value = uiState.value ?: return
        val updatedFilterBarInfo: List<HitchFilterBarInfo>
        when (action.filterBarInfo.type) {
            // Sort bar: flip its open flag and close every other bar; no options need fetching.
            1 -> {
                updatedFilterBarInfo = value.tempFilterBarInfoState.map { bar ->
                    bar.copy(currentClickFilter = bar.type == action.filterBarInfo.type && !bar.currentClickFilter)
                }
            }

            6 -> {
                // The action carries the bar's flag from before the click, so false means the
                // panel is about to open, and its options are fetched first.
                if (!action.filterBarInfo.currentClickFilter) {
                    // 展开时间筛选前先拉取时间筛选数据
                    viewModelScope.launch {
                        // fetchFilterAll(1, 1) stores the response in timeFilterEntities. On -1
                        // the panel stays closed, and fetchFilterAll has already emitted a toast.
                        if (fetchFilterAll(1, 1) == 0) {
                            // The draft is rebuilt from the fresh options and the committed time
                            // selections, replacing any earlier unconfirmed draft.
                            val (timeFilterInfo, matchedFilters) = buildFilterAllPairComplex(timeFilterEntities, selectedTimeFilters)
                            // When no committed selection exists in the new options,
                            // matchedFilters is empty, so the committed list is cleared and
                            // cached, and chips and list reload. An empty selection list also
                            // gives false, so this branch runs then too. If at least one selection
                            // matches, the committed list is kept unchanged.
                            if (!isAnyFilterSelected(timeFilterEntities, selectedTimeFilters)) {
                                selectedTimeFilters = matchedFilters
                                saveFilterState()
                                fetchFilterQuickScreen()
                                refreshMatchData(false)
                            }
                            // uiState is reread because fetchFilterAll suspended and the branch
                            // above may already have changed state.
                            val latest = uiState.value ?: value
                            val newFilterBarInfo = latest.tempFilterBarInfoState.map { bar ->
                                if (bar.type == action.filterBarInfo.type) {
                                    // The time bar's title, count and highlight follow the
                                    // selection, which may have just been cleared. Its flag flips
                                    // to open and every other bar closes.
                                    bar.copy(
                                        title = if (selectedTimeFilters.size == 1) selectedTimeFilters.first().name else TIME_TEXT,
                                        num = if (selectedTimeFilters.isEmpty()) null else selectedTimeFilters.size,
                                        highLight = selectedTimeFilters.isNotEmpty(),
                                        currentClickFilter = !bar.currentClickFilter,
                                    )
                                } else {
                                    bar.copy(currentClickFilter = false)
                                }
                            }
                            setUiState(
                                latest.copy(
                                    tempFilterBarInfoState = newFilterBarInfo,
                                    tempFilterTimeInfoState = timeFilterInfo,
                                )
                            )
                            // toggleFilterContent reads the pre-click flag from the action, so
                            // here it emits ShowTempFilterContent.
                            toggleFilterContent(action)
                        }
                    }
                    // Returns early because the state write happens inside the coroutine.
                    return
                }
                // Closing an open panel changes only flags; the draft stays in uiState
                // uncommitted.
                updatedFilterBarInfo = value.tempFilterBarInfoState.map { bar ->
                    bar.copy(currentClickFilter = bar.type == action.filterBarInfo.type && !bar.currentClickFilter)
                }
            }

            // All-filter bar: same sequence as the time bar, using fetchFilterAll(1, 2),
            // allFilterEntities, the plain builder and selectedComplexFilters.
            5 -> {
                if (!action.filterBarInfo.currentClickFilter) {
                    // 展开全部筛选前先拉取全部筛选数据
                    viewModelScope.launch {
                        if (fetchFilterAll(1, 2) == 0) {
                            val (allFilterInfo, matchedFilters) = buildFilterAllPair(allFilterEntities, selectedComplexFilters)
                            if (!isAnyFilterSelected(allFilterEntities, selectedComplexFilters)) {
                                selectedComplexFilters = matchedFilters
                                saveFilterState()
                                fetchFilterQuickScreen()
                                refreshMatchData(false)
                            }
                            val latest = uiState.value ?: value
                            val newFilterBarInfo = latest.tempFilterBarInfoState.map { bar ->
                                if (bar.type == action.filterBarInfo.type) {
                                    // Unlike the time bar, this update keeps the existing title
                                    // and refreshes only count and highlight.
                                    bar.copy(
                                        num = if (selectedComplexFilters.isEmpty()) null else selectedComplexFilters.size,
                                        highLight = selectedComplexFilters.isNotEmpty(),
                                        currentClickFilter = !bar.currentClickFilter,
                                    )
                                } else {
                                    bar.copy(currentClickFilter = false)
                                }
                            }
                            setUiState(
                                latest.copy(
                                    tempFilterBarInfoState = newFilterBarInfo,
                                    tempFilterAllInfoState = allFilterInfo,
                                )
                            )
                            toggleFilterContent(action)
                        }
                    }
                    return
                }
                updatedFilterBarInfo = value.tempFilterBarInfoState.map { bar ->
                    bar.copy(currentClickFilter = bar.type == action.filterBarInfo.type && !bar.currentClickFilter)
                }
            }

            else -> return
        }

        // Flags are written before the show or hide event so the bar state matches the content
        // shown.
        setUiState(value.copy(tempFilterBarInfoState = updatedFilterBarInfo))
        toggleFilterContent(action)
    }

    /**
     * 切换筛选内容显示
     */
    private fun toggleFilterContent(
        action: HitchTempMatchFilterUIAction.TempFilterBarClick
    ) {
        // isCurrentExpand is the flag from before the click. True hides that bar's content; false
        // shows it and sends the matching exposure event.
        val isCurrentExpand = action.filterBarInfo.currentClickFilter
        val filterBarType = action.filterBarInfo.type

        if (isCurrentExpand) {
            // A null bar type sends no event.
            if (filterBarType != null) {
                submitSingleEvent(HitchTempMatchFilterUIEvent.HideTempFilterContent(filterBarType))
            }
        } else {
            if (filterBarType != null) {
                submitSingleEvent(HitchTempMatchFilterUIEvent.ShowTempFilterContent(filterBarType))
                when (filterBarType) {
                    1 -> {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_RANK_TYPE,
                            "newFilter" to "1",
                            "filterContent" to "智能排序弹窗",
                            "pageEntry" to pageEntry
                        )
                    }

                    5 -> {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_ALL_FILTER,
                            "filterContent" to "全部筛选弹窗",
                            "pageEntry" to pageEntry
                        )
                    }

                    6 -> {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_TIME_TYPE,
                            "filterContent" to "时间弹窗",
                            "pageEntry" to pageEntry
                        )
                    }
                }
            }
        }
    }

    /**
     * 处理筛选项内点击事件
     */
    private fun onTempFilterFineScreenClick(
        action: HitchTempMatchFilterUIAction.TempFilterFineScreenClick
    ) {
        // Item clicks in the all-filter panel change only the draft. The count request needs a
        // coroutine, while tracking below is sent right away.
        uiState.value?.let { state ->
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    toggleFineScreenItem(state, action)
                }
            }
        }

        val filterType = action.filterFineScreenInfo.filterType
        val filterContent = action.filterFineScreenInfo.name
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_ALL_FILTER,
            "filterType" to (filterType ?: ""),
            "filterContent" to (filterContent ?: ""),
            "pageEntry" to pageEntry
        )
    }

    /**
     * Applies a click in two writes. The toggled draft is shown at once; after the count returns,
     * it is written again with tempOrderNum onto whatever state is current by then. If a newer
     * click cancels the count, this call ends before the second write.
     */
    private suspend fun toggleFineScreenItem(
        state: HitchTempMatchFilterUIState,
        action: HitchTempMatchFilterUIAction.TempFilterFineScreenClick
    ) {
        // Prefers the current state over the one captured at click time, so quick successive
        // clicks build on each other.
        val latest = uiState.value ?: state
        val newTempFilterAllInfo = markFilterItemSelectedComplex(latest.tempFilterAllInfoState, action.filterFineScreenInfo)
        setUiState(latest.copy(tempFilterAllInfoState = newTempFilterAllInfo))
        // The count combines the current time draft with the new all-filter draft, not the
        // committed selections.
        val orderNum = fetchMatchDataNum(collectSelectedItems(latest.tempFilterTimeInfoState.fineScreens, newTempFilterAllInfo.fineScreens))
        setUiState(
            (uiState.value ?: latest).copy(
                tempFilterAllInfoState = newTempFilterAllInfo,
                tempOrderNum = orderNum,
            )
        )
    }

    /**
     * 复杂筛选项标记选中
     */
    private fun markFilterItemSelectedComplex(
        info: HitchFilterAllInfo,
        selectInfo: HitchFilterFineScreenItemInfo
    ): HitchFilterAllInfo {
        // Single choice per filterType: the clicked item flips, other items of its type are
        // cleared, and other types are untouched. Unlike markFilterItemSelected, no range values
        // move. Example: with A/1 on, clicking A/2 gives A/1 off and A/2 on; clicking A/2 again
        // turns both off.
        return info.copy(fineScreens = info.fineScreens.map { screenInfo ->
            screenInfo.copy(filterItems = screenInfo.filterItems?.mapTo(mutableListOf()) { item ->
                if (selectInfo.filterType == item.filterType) {
                    item.copy(selected = selectInfo.id == item.id && !item.selected)
                } else {
                    item
                }
            })
        })
    }

    /**
     * Chip taps commit immediately, without a panel. They edit the committed selection lists, then
     * rebuild bars, chips, cache and list request in one pass.
     */
    private fun onTempFilterQuickScreenClick(
        action: HitchTempMatchFilterUIAction.TempFilterQuickScreenClick
    ) {
        // While uiState is null, everything but tracking is skipped, including the selection
        // change.
        uiState.value?.let {
            toggleSelectedFilter(action.quickScreenInfo)
            // Both the time and all-filter bars are refreshed because a chip can belong to either
            // group; their open flags are left alone. Panel drafts are not touched here; they are
            // rebuilt from the committed lists when a panel is next opened.
            val updatedFilterBarInfo = it.tempFilterBarInfoState.map { bar ->
                when (bar.type) {
                    6 -> bar.copy(
                        title = if (selectedTimeFilters.size == 1) selectedTimeFilters.first().name else TIME_TEXT,
                        num = if (selectedTimeFilters.isEmpty()) null else selectedTimeFilters.size,
                        highLight = selectedTimeFilters.isNotEmpty(),
                    )
                    5 -> bar.copy(
                        title = if (selectedComplexFilters.size == 1) selectedComplexFilters.first().name else ALL_FILTER_TEXT,
                        num = if (selectedComplexFilters.isEmpty()) null else selectedComplexFilters.size,
                        highLight = selectedComplexFilters.isNotEmpty(),
                    )
                    else -> bar
                }
            }

            // 收集所有选中的筛选项
            val allSelectedFilters = mutableListOf<HitchDriverFilterSelectEntity>().apply {
                addAll(selectedTimeFilters)
                addAll(selectedComplexFilters)
            }

            // 更新快筛项
            val quickScreenItems = buildQuickScreenItems(quickScreenEntities, allSelectedFilters)

            // 更新状态
            setUiState(
                it.copy(
                    tempFilterBarInfoState = updatedFilterBarInfo,
                    tempFilterQuickScreenInfoState = quickScreenItems,
                )
            )

            // 保存筛选状态到本地缓存
            saveFilterState()
            // 重新获取匹配数据
            refreshMatchData(false)
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_QUICK_FILTER,
            "newFilter" to "1",
            "filterContent" to (action.quickScreenInfo.name ?: ""),
            "pageEntry" to pageEntry
        )
    }

    /**
     * Reports each chip position at most once per view model as the visible end moves right.
     * Example: from -1, a scroll to 3 reports positions 0 to 3, a later scroll to 5 reports 4 and
     * 5, and scrolling back to 2 reports nothing.
     */
    private fun onTempFilterQuickScreenScroll(
        action: HitchTempMatchFilterUIAction.TempFilterQuickScreenScroll
    ) {
        if (lastScrolledPosition < action.position) {
            for (position in (lastScrolledPosition + 1)..action.position) {
                // A position past the end of the supplied list, or a null list, is still reported,
                // with an empty name.
                val filterContentName = action.list?.getOrNull(position)?.name.orEmpty()
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                    "newFilter" to "1",
                    "filterContent" to filterContentName,
                    "pageEntry" to pageEntry
                )
            }
            lastScrolledPosition = action.position
        }
    }

    /**
     * 处理排序点击事件
     */
    private fun onTempFilterSortClick(
        action: HitchTempMatchFilterUIAction.TempFilterSortClick
    ) {
        // An option whose type is null changes nothing but tracking.
        uiState.value?.let {
            action.filterSortInfo.type?.let { sortType ->
                this@HitchTempMatchFilterVM.sortType = sortType // 更新排序类型
                // Only options whose type equals the new sortType are highlighted.
                val updatedSortInfo = it.tempFilterSortInfoState.map { sort ->
                    sort.copy(highLight = sort.type != null && sort.type == sortType)
                }
                val updatedFilterBarInfo = it.tempFilterBarInfoState.map { bar ->
                    if (bar.type == 1) {
                        // The bar takes the option's title and is highlighted for any type above
                        // 1, which buildSortInfos lists as the default sort.
                        bar.copy(
                            title = action.filterSortInfo.title,
                            highLight = sortType > 1,
                            currentClickFilter = false,
                        )
                    } else {
                        bar
                    }
                }
                setUiState(
                    it.copy(
                        tempFilterBarInfoState = updatedFilterBarInfo,
                        tempFilterSortInfoState = updatedSortInfo,
                    )
                )

                // 1 is the sort bar type, so this closes the sort menu.
                submitSingleEvent(HitchTempMatchFilterUIEvent.HideTempFilterContent(1))

                // 保存筛选状态到本地缓存
                saveFilterState()
                // 重新获取匹配数据
                refreshMatchData(false)
            }
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_RANK_TYPE,
            "newFilter" to "1",
            "filterContent" to (action.filterSortInfo.title ?: ""),
            "pageEntry" to pageEntry
        )
    }

    /**
     * 处理时间点击事件
     */
    private fun onTempFilterTimeClick(
        action: HitchTempMatchFilterUIAction.TempFilterTimeClick
    ) {
        // Preset clicks in the time panel change only the draft; toggleTimeItem does the work.
        uiState.value?.let { state ->
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    toggleTimeItem(state, action)
                }
            }
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_TIME_TYPE,
            "filterType" to "固定值",
            "filterContent" to (action.filterFineScreenInfo.name ?: ""),
            "pageEntry" to pageEntry
        )
    }

    /**
     * Same two-write sequence as toggleFineScreenItem, using markFilterItemSelected so the custom
     * range item follows the chosen preset. The count combines the new time draft with the current
     * all-filter draft.
     */
    private suspend fun toggleTimeItem(
        state: HitchTempMatchFilterUIState,
        action: HitchTempMatchFilterUIAction.TempFilterTimeClick
    ) {
        val latest = uiState.value ?: state
        val newTempFilterTimeInfoState = latest.tempFilterTimeInfoState.markFilterItemSelected(action.filterFineScreenInfo)
        setUiState(latest.copy(tempFilterTimeInfoState = newTempFilterTimeInfoState))
        val orderNum = fetchMatchDataNum(collectSelectedItems(newTempFilterTimeInfoState.fineScreens, latest.tempFilterAllInfoState.fineScreens))
        setUiState(
            (uiState.value ?: latest).copy(
                tempFilterTimeInfoState = newTempFilterTimeInfoState,
                tempOrderNum = orderNum,
            )
        )
    }

    /**
     * 收起筛选内容，清除遮罩
     */
    private fun clearMask() {
        // Closes whichever bar is open, using the first bar flagged currentClickFilter for the
        // hide event, then clears every flag. Unconfirmed drafts stay in uiState.
        uiState.value?.let { state ->
            state.tempFilterBarInfoState.firstOrNull { it.currentClickFilter }?.type?.let { type ->
                submitSingleEvent(HitchTempMatchFilterUIEvent.HideTempFilterContent(type))
            }
            setUiState(
                state.copy(
                    tempFilterBarInfoState = state.tempFilterBarInfoState.map {
                        it.copy(
                            currentClickFilter = false,
                        )
                    },
                )
            )
        }
    }

    /**
     * 更新选中的时间筛选
     */
    private fun updateSelectedTimeFilters(fineScreens: List<HitchFilterFineScreenInfo>) {
        // Clears and refills the same list object, so the committed order follows the panel's
        // screens and items.
        selectedTimeFilters.clear()
        for (fineScreen in fineScreens) {
            val items = fineScreen.filterItems ?: continue
            for (item in items) {
                if (item.selected) {
                    selectedTimeFilters.add(HitchDriverFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 更新选中的复杂筛选
     */
    private fun updateSelectedComplexFilters(fineScreens: List<HitchFilterFineScreenInfo>) {
        // Same as the time version; every selected item of every screen is committed, whatever its
        // filterType.
        selectedComplexFilters.clear()
        for (fineScreen in fineScreens) {
            val items = fineScreen.filterItems ?: continue
            for (item in items) {
                if (item.selected) {
                    selectedComplexFilters.add(HitchDriverFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 刷新匹配数据
     */
    private fun refreshMatchData(force: Boolean = false) {
        // force is true only from clearAll, which skips ClickFilterRefreshEvent; every other
        // caller passes false.
        if (!force) {
            submitSingleEvent(HitchTempMatchFilterUIEvent.ClickFilterRefreshEvent)
        }

        // 构建筛选条件
        val currentFilters = mutableListOf<Filters>().apply {
            // Time selections come first, then complex selections. Each is converted as in
            // fetchMatchDataNum, with non-numeric ids sent as 0.
            for (timeFilter in selectedTimeFilters) {
                add(Filters(
                    type = timeFilter.filterType ?: "",
                    code = timeFilter.id?.toIntOrNull() ?: 0,
                    fromTime = timeFilter.selectStartTime ?: "",
                    toTime = timeFilter.selectEndTime ?: ""
                ))
            }

            for (complexFilter in selectedComplexFilters) {
                add(Filters(
                    type = complexFilter.filterType ?: "",
                    code = complexFilter.id?.toIntOrNull() ?: 0,
                    fromTime = complexFilter.selectStartTime ?: "",
                    toTime = complexFilter.selectEndTime ?: ""
                ))
            }
        }

        // An empty list is sent as null, so having no selections means no filters instead of an
        // empty array.
        submitSingleEvent(
            HitchTempMatchFilterUIEvent.MatchDataByFilter(
                sortType = sortType,
                filters = currentFilters.ifEmpty { null }
            )
        )
    }

    /**
     * Loads the chip options for the journey and renders them against both committed selection
     * lists. On failure or an empty list it changes nothing, keeping the previous chips and
     * quickScreenEntities. No job handle is kept, so overlapping calls each write when they
     * finish.
     */
    private fun fetchFilterQuickScreen() {
        viewModelScope.launch {
            val response = HitchDriverRepo.getFilterQuickScreen(
                HitchDriverFilterQuickScreenRequest(
                    source = 1,
                    driverOrderId = driverJourneyId
                )
            )
            val quickScreen = response.data?.filterItems
            if (response.isSuccess && !quickScreen.isNullOrEmpty()) {
                // quickScreenEntities is stored only when uiState exists, and the update goes onto
                // the state read after the response.
                uiState.value?.let {
                    quickScreenEntities = quickScreen
                    // 收集所有选中的筛选项
                    val allSelectedFilters = mutableListOf<HitchDriverFilterSelectEntity>().apply {
                        addAll(selectedTimeFilters)
                        addAll(selectedComplexFilters)
                    }

                    // 更新快筛项
                    val quickScreenItems = buildQuickScreenItems(quickScreenEntities, allSelectedFilters)
                    // 更新状态
                    setUiState(
                        it.copy(
                            tempFilterQuickScreenInfoState = quickScreenItems
                        )
                    )
                }
            }
        }
    }

    /**
     * 构建筛选项对
     */
    private fun buildFilterAllPair(
        entities: List<HitchDriverFilterAllEntity>,
        selectedEntities: List<HitchDriverFilterSelectEntity>,
    ): Pair<HitchFilterAllInfo, MutableList<HitchDriverFilterSelectEntity>> {
        // Gathers the committed selections that still appear among the options, in option order.
        // Selections no longer offered are left out.
        val selectedFilters = mutableListOf<HitchDriverFilterSelectEntity>()

        val fineScreens = entities.map { entity ->
            val filterItems = entity.filterItems?.mapTo(mutableListOf()) { item ->
                // 检查是否已选中
                val selectedItem = selectedEntities.find {
                    // Items are matched to selections by filterType and id together.
                    it.filterType == item.filterType && it.id == item.id
                }

                // 添加到已选列表
                if (selectedItem != null) {
                    selectedFilters.add(selectedItem)
                }

                // 构建筛选项范围
                val rangeInfo = HitchFilterFineScreenItemRangeInfo(
                    startTime = item.range?.startTime,
                    endTime = item.range?.endTime,
                    departureTime = item.range?.departureTime,
                    minInterval = item.range?.minInterval,
                    selectStartTime = selectedItem?.selectStartTime?.takeIf { it.isNotEmpty() } ?: item.range?.startTime,
                    selectEndTime = selectedItem?.selectEndTime?.takeIf { it.isNotEmpty() } ?: item.range?.endTime
                )

                // 构建筛选项信息
                HitchFilterFineScreenItemInfo(
                    filterType = item.filterType,
                    id = item.id,
                    name = item.name,
                    selected = selectedItem != null,
                    isDisabled = item.isDisabled,
                    range = rangeInfo
                )
            }

            // 构建筛选屏信息
            HitchFilterFineScreenInfo(
                filterType = entity.filterType,
                filterName = entity.filterName,
                filterItems = filterItems
            )
        }

        return HitchFilterAllInfo(
            fineScreens = fineScreens
        ) to selectedFilters
    }

    /**
     * 构建筛选项对
     */
    private fun buildFilterAllPairComplex(
        entities: List<HitchDriverFilterAllEntity>,
        selectedEntities: List<HitchDriverFilterSelectEntity>,
    ): Pair<HitchFilterAllInfo, MutableList<HitchDriverFilterSelectEntity>> {
        // Builds the time panel. tempName, tempStartTime and tempEndTime carry values from a
        // selected item forward through the loop, so what later items show depends on the order of
        // the options.
        val selectedFilters = mutableListOf<HitchDriverFilterSelectEntity>()

        var tempName = ""
        var tempStartTime = ""
        var tempEndTime = ""
        val fineScreens = entities.map { entity ->
            val filterItems = entity.filterItems?.mapTo(mutableListOf()) { item ->
                // 检查是否已选中
                val selectedItem = selectedEntities.find {
                    it.filterType == item.filterType && it.id == item.id
                }

                if (selectedItem != null) {
                    // A preset time selection, one whose id is not "0", is refreshed with the
                    // item's current range and name, so the committed entry follows what the
                    // server now offers. The custom id "0" entry keeps its stored times and name.
                    val addedItem = if ((selectedItem.filterType == "driverDepartureTimeRange") && (selectedItem.id != "0")) {
                        selectedItem.copy(
                            selectStartTime = item.range?.startTime,
                            selectEndTime = item.range?.endTime,
                            name = item.name
                        )
                    } else {
                        selectedItem
                    }
                    selectedFilters.add(addedItem)

                    // Only a selected custom item supplies the name, which then replaces the id
                    // "0" item's name. Any selected item supplies the times, taken from the stored
                    // selection rather than the refreshed copy above.
                    if ((item.filterType == "driverDepartureTimeRange") && (item.id == "0")) {
                        tempName = selectedItem.name ?: ""
                    }
                    tempStartTime = selectedItem.selectStartTime ?: ""
                    tempEndTime = selectedItem.selectEndTime ?: ""
                }

                // 构建筛选项范围
                val rangeInfo = HitchFilterFineScreenItemRangeInfo(
                    startTime = item.range?.startTime,
                    endTime = item.range?.endTime,
                    departureTime = item.range?.departureTime,
                    minInterval = item.range?.minInterval,
                    selectStartTime = if ((tempStartTime.isNotEmpty()) && (item.filterType == "driverDepartureTimeRange")) {
                        if (item.id == "0") { tempStartTime } else { item.range?.startTime }
                    } else { item.range?.selectStartTime },
                    selectEndTime = if ((tempEndTime.isNotEmpty()) && (item.filterType == "driverDepartureTimeRange")) {
                        if (item.id == "0") { tempEndTime } else { item.range?.endTime }
                    } else { item.range?.selectEndTime }
                )

                // 构建筛选项信息
                HitchFilterFineScreenItemInfo(
                    filterType = item.filterType,
                    id = item.id,
                    name = if (item.filterType == "driverDepartureTimeRange" && item.id == "0" && tempName.isNotEmpty()) { tempName } else { item.name },
                    selected = selectedItem != null,
                    isDisabled = item.isDisabled,
                    range = rangeInfo
                )
            }

            // 构建筛选屏信息
            HitchFilterFineScreenInfo(
                filterType = entity.filterType,
                filterName = entity.filterName,
                filterItems = filterItems
            )
        }

        return HitchFilterAllInfo(
            fineScreens = fineScreens
        ) to selectedFilters
    }

    /**
     * 检查已选筛选项是否存在于筛选数据中
     */
    private fun isAnyFilterSelected(
        entities: List<HitchDriverFilterAllEntity>,
        selectedEntities: List<HitchDriverFilterSelectEntity>,
    ): Boolean {
        // True as soon as one selection matches an option by filterType and id. An empty selection
        // list or empty options give false.
        for (selectedEntity in selectedEntities) {
            for (entity in entities) {
                val items = entity.filterItems ?: continue
                val hasMatch = items.any { item ->
                    selectedEntity.filterType == item.filterType && selectedEntity.id == item.id
                }
                if (hasMatch) return true
            }
        }
        return false
    }

    /**
     * 构建快筛项
     */
    private fun buildQuickScreenItems(
        quickScreenData: List<HitchDriverFilterAllItemEntity>,
        selectedFilters: List<HitchDriverFilterSelectEntity>
    ): List<HitchFilterFineScreenItemInfo> {
        // Each chip is selected when a committed selection has the same filterType and id. Its
        // select times come from that selection and stay null for unselected chips.
        val items = quickScreenData.map { entity ->
            val selectedItemData = selectedFilters.find {
                it.filterType == entity.filterType && it.id == entity.id
            }

            HitchFilterFineScreenItemInfo(
                filterType = entity.filterType,
                id = entity.id,
                name = entity.name,
                selected = selectedItemData != null,
                isDisabled = entity.isDisabled,
                range = HitchFilterFineScreenItemRangeInfo(
                    startTime = entity.range?.startTime,
                    endTime = entity.range?.endTime,
                    departureTime = entity.range?.departureTime,
                    minInterval = entity.range?.minInterval,
                    selectStartTime = selectedItemData?.selectStartTime,
                    selectEndTime = selectedItemData?.selectEndTime,
                ),
                defaultTextColor = entity.defaultTextColor.parseColorArgb()
            )
        }
        // The exposure is sent at most once per view model because the flag is only ever set here.
        if (!quickScreenExposed && items.isNotEmpty()) {
            quickScreenExposed = true
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                "newFilter" to "1",
                "filterContent" to "快筛模块",
                "pageEntry" to pageEntry
            )
        }
        return items
    }

    /**
     * Drops every selection, refetches chips, rebuilds the bar and menu, and reloads the list.
     * sortType is kept, so the sort bar keeps its title and highlight.
     */
    private fun clearAll() {
        selectedTimeFilters.clear()
        selectedComplexFilters.clear()

        // FILTER_CACHE lives in the companion object, so this empties it for every journey and
        // every view model instance.
        FILTER_CACHE.clear()

        fetchFilterQuickScreen()

        val oldData = uiState.value ?: HitchTempMatchFilterUIState()
        setUiState(
            oldData.copy(
                tempFilterBarInfoState = buildFilterBarInfos(),
                tempFilterSortInfoState = buildSortInfos()
            )
        )

        // force true reloads the list without emitting ClickFilterRefreshEvent.
        refreshMatchData(true)
    }

    /**
     * Returns sort and selections to defaults and saves, which leaves this journey's cache entry
     * empty. It rebuilds the bar, menu and chips with nothing selected but emits no list reload.
     */
    private fun resetFilter() {
        sortType = 1

        selectedTimeFilters = mutableListOf()
        selectedComplexFilters = mutableListOf()

        saveFilterState()

        val oldData = uiState.value ?: HitchTempMatchFilterUIState()
        // Chips are rebuilt from the stored quickScreenEntities with an empty selection, without a
        // new fetch.
        setUiState(
            oldData.copy(
                tempFilterBarInfoState = buildFilterBarInfos(),
                tempFilterSortInfoState = buildSortInfos(),
                tempFilterQuickScreenInfoState = buildQuickScreenItems(quickScreenEntities, ArrayList())
            )
        )
    }

    /**
     * Menu order is fixed at sort types 1, 6, 3, 2, 4, and the entry whose type equals sortType is
     * passed true.
     */
    private fun buildSortInfos(): ArrayList<HitchFilterSortInfo> {
        return ArrayList<HitchFilterSortInfo>().apply {
            add(HitchFilterSortInfo(SORT_DEFAULT_TEXT, 1, sortType == 1))
            add(HitchFilterSortInfo(ROUTE_DEGREE_SORT_TEXT, 6, sortType == 6))
            add(HitchFilterSortInfo(NEAREST_START_SORT_TEXT, 3, sortType == 3))
            add(HitchFilterSortInfo(EARLIEST_DEPARTURE_SORT_TEXT, 2, sortType == 2))
            add(HitchFilterSortInfo(HIGHEST_PRICE_SORT_TEXT, 4, sortType == 4))
        }
    }

    /**
     * Bars are built in the order sort (type 1), time (type 6), all filters (type 5), all closed.
     * The sort title maps sortType 2, 3, 4 and 6 to their option texts and anything else to the
     * default.
     */
    private fun buildFilterBarInfos(): ArrayList<HitchFilterBarInfo> {
        return ArrayList<HitchFilterBarInfo>().apply {
            add(HitchFilterBarInfo(
                title = when (sortType) {
                    2 -> EARLIEST_DEPARTURE_SORT_TEXT
                    3 -> NEAREST_START_SORT_TEXT
                    4 -> HIGHEST_PRICE_SORT_TEXT
                    6 -> ROUTE_DEGREE_SORT_TEXT
                    else -> SORT_DEFAULT_TEXT
                },
                type = 1,
                highLight = sortType > 1,
                currentClickFilter = false
            ))

            // As in the click handlers, a single selection's name becomes the title, otherwise the
            // default text is used.
            add(HitchFilterBarInfo(if (selectedTimeFilters.size == 1) selectedTimeFilters.first().name else TIME_TEXT, 6, selectedTimeFilters.size, selectedTimeFilters.isNotEmpty(), false))
            add(HitchFilterBarInfo(if (selectedComplexFilters.size == 1) selectedComplexFilters.first().name else ALL_FILTER_TEXT, 5, selectedComplexFilters.size, selectedComplexFilters.isNotEmpty(), false))
        }
    }

    /**
     * 从本地缓存恢复筛选状态
     */
    private fun restoreFilterState() {
        // With no entry for the journey, the current sort and selections are left untouched.
        val filterData = FILTER_CACHE[driverJourneyId] ?: return

        // 恢复排序类型
        (filterData[MENU_TYPE_SORT_KEY] as? Int)?.let {
            // saveFilterState omits the default sort 1, so a missing key keeps the current
            // sortType.
            sortType = it
        }

        // 恢复时间筛选
        filterData[MENU_TYPE_TIME_KEY]?.let { timeData ->
            if (timeData is HashMap<*, *>) {
                // HashMap iteration order is unspecified, so selections may be restored in a
                // different order than they were saved. Values that are not selection entities are
                // skipped.
                for (item in timeData.entries) {
                    val filterEntity = item.value as? HitchDriverFilterSelectEntity ?: continue
                    selectedTimeFilters.add(filterEntity)
                }
            }
        }

        // 恢复复杂筛选
        filterData[MENU_TYPE_COMPLEX_KEY]?.let { complexData ->
            if (complexData is HashMap<*, *>) {
                for (item in complexData.entries) {
                    val filterEntity = item.value as? HitchDriverFilterSelectEntity ?: continue
                    selectedComplexFilters.add(filterEntity)
                }
            }
        }
    }

    /**
     * 保存筛选状态到本地缓存
     */
    private fun saveFilterState() {
        // 创建数据对象
        val filterData = HashMap<String, Any>()

        // Only a sort type above 1 is stored.
        sortType.takeIf { it > 1 }?.let {
            filterData[MENU_TYPE_SORT_KEY] = it
        }

        // 保存时间筛选
        if (selectedTimeFilters.isNotEmpty()) {
            val filterMap = HashMap<String, HitchDriverFilterSelectEntity>()
            for (filter in selectedTimeFilters) {
                // Keyed by filterType: a later selection of the same type replaces an earlier one,
                // and a selection with null filterType is not saved.
                filterMap[filter.filterType ?: continue] = filter
            }
            filterData[MENU_TYPE_TIME_KEY] = filterMap
        }

        // 保存复杂筛选
        if (selectedComplexFilters.isNotEmpty()) {
            val filterMap = HashMap<String, HitchDriverFilterSelectEntity>()
            for (filter in selectedComplexFilters) {
                filterMap[filter.filterType ?: continue] = filter
            }
            filterData[MENU_TYPE_COMPLEX_KEY] = filterMap
        }

        // 保存到缓存
        FILTER_CACHE[driverJourneyId] = filterData
    }

    /**
     * Default state before InitDataAction. Several handlers also fall back to a new default when
     * uiState is null.
     */
    override fun createInitialUiState(): HitchTempMatchFilterUIState =
        HitchTempMatchFilterUIState()

    /**
     * Single entry point for UI actions, dispatched by action type.
     */
    override fun handleAction(
        action: HitchTempMatchFilterUIAction
    ) {
        when (action) {
            is HitchTempMatchFilterUIAction.InitDataAction -> {
                onInitData(action)

                // Chips are fetched after onInitData has set driverJourneyId, which this request
                // sends as driverOrderId.
                fetchFilterQuickScreen()
            }

            is HitchTempMatchFilterUIAction.DispatchDataAction -> {
                matchOrderList = action.driverMatchOrderList
            }

            is HitchTempMatchFilterUIAction.TempFilterBarClick -> {
                onTempFilterBarClick(action)
            }

            is HitchTempMatchFilterUIAction.TempFilterSortClick -> {
                onTempFilterSortClick(action)
            }

            // A mask tap closes any open panel without committing its draft.
            HitchTempMatchFilterUIAction.TempFilterMaskClick -> clearMask()

            is HitchTempMatchFilterUIAction.TempFilterTimeClick -> {
                onTempFilterTimeClick(action)
            }

            is HitchTempMatchFilterUIAction.TempFilterFineScreenClick -> {
                onTempFilterFineScreenClick(action)
            }

            is HitchTempMatchFilterUIAction.FilterResetClick -> {
                onFilterResetClick(action)
            }

            is HitchTempMatchFilterUIAction.FilterConfirmClick -> {
                onFilterConfirmClick(action)
            }

            is HitchTempMatchFilterUIAction.TempFilterQuickScreenClick -> {
                onTempFilterQuickScreenClick(action)
            }

            is HitchTempMatchFilterUIAction.TempFilterQuickScreenScroll -> {
                onTempFilterQuickScreenScroll(action)
            }

            is HitchTempMatchFilterUIAction.RefreshFilterTimeRange -> {
                onRefreshFilterTimeRange(action)
            }

            // ResetFilter restores defaults without a list reload, while ModifyOrderRefreshFilter,
            // through clearAll, also empties the cache and reloads the list.
            HitchTempMatchFilterUIAction.ResetFilter -> {
                resetFilter()
            }

            HitchTempMatchFilterUIAction.ModifyOrderRefreshFilter -> {
                clearAll()
            }

            else -> {}
        }
    }
}

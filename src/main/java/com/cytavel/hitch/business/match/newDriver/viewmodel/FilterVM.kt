/*
 * Keeps the filter, sort and page settings for a driver's matching order list. Most of the
 * settings are plain fields, filled through the update functions and read back through small
 * getters, with a few exposed as LiveData. The only action handled is a quick-filter tap. A tap
 * selects at most one filter, or clears the selection. updateQuickFilters replaces the offered
 * filters and drops selected ids no longer offered. Both paths send the list plus the selection in
 * an UpdateQuickFilterEvent. The grey test for the temporary-trip filter is read once, when first
 * needed.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.newDriver.model.QuickFilterItem
import com.cytavel.hitch.business.match.newDriver.model.uistate.FilterState
import com.cytavel.hitch.business.match.newDriver.ui.action.FilterUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.FilterUISingleEvent
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState

class FilterVM(application: Application) : MVIAndroidViewModel<FilterState, FilterUIAction, FilterUISingleEvent>(application) {
    var selectedType = 0
    var discoveryItem: HitchDiscoveryItem? = null
    var dirty = false
    var keyword = ""
    val filterChanged = MutableLiveData<Boolean>()
    var pageIndex = 1
    val enabledData = MutableLiveData<Boolean>(true)
    var enabled = false
    var searchText = ""
    var pinned = false
    var locked = false
    var sortOrder = 1
    var cityCode = ""
    var pageSize = 1
    var origin = ""
    var originItem: HitchDiscoveryItem? = null
    /**
     * Defaults to order types 1 and 2; selectedOrderTypes falls back to the same pair if the value
     * is ever null.
     */
    val statusTypesData = MutableLiveData<IntArray>(intArrayOf(1, 2))
    val closeData = MutableLiveData<Boolean>(false)
    var tabKey = ""

    /**
     * The AB-test lookup runs on the first read of isTemporaryFilterGray and its result is reused
     * for the view model's lifetime.
     */
    private val temporaryFilterGray = lazy {
        HitchABTestManager.checkGreyResult("hitch.driver.temporary.trip.finding")
    }

    val isTemporaryFilterGray
        get() = temporaryFilterGray.value

    /**
     * Shifts a 1-based index to a 0-based type. For example, 3 becomes 2. Any index outside 1..4,
     * including 0, yields 0, the same as index 1.
     */
    fun mapIndexToType(index: Int): Int {
        return when (index) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 0
        }
    }

    override fun createInitialUiState(): FilterState {
        return createState()
    }

    /**
     * Java entry point; a non-FilterUIAction argument fails the cast with ClassCastException.
     */
    @JvmName("handleUIAction")
    fun handleAction(action: UIAction) {
        handleAction(action as FilterUIAction)
    }

    override fun handleAction(action: FilterUIAction) {
        when (action) {
            // A tap on a selected quick filter clears it; a tap on another one selects it alone.
            is FilterUIAction.QuickFilterClickAction -> {
                // For example, with {"a"} selected, tapping "a" gives an empty set and tapping "b"
                // gives {"b"}. The full filter list is sent again each time, so the bar can redraw
                // every chip.
                selectedQuickFilterIds = if (action.filterId in selectedQuickFilterIds) emptySet() else setOf(action.filterId)
                submitSingleEvent(FilterUISingleEvent.UpdateQuickFilterEvent(quickFilters, selectedQuickFilterIds))
            }
        }
    }

    /**
     * Returns the same FilterState instance every time, so settings live in this class's fields
     * rather than in the UI state.
     */
    fun createState(): FilterState {
        return FilterState
    }

    var shouldRefresh = true

    private var fromType = 0
    private var driverJourneyGuid = ""
    /**
     * Taps keep this at zero or one id; updateQuickFilters only ever shrinks it.
     */
    private var selectedQuickFilterIds: Set<String> = emptySet()
    private var quickFilters: List<QuickFilterItem> = emptyList()
    private var defaultSortName = ""
    private var newStyle = false
    var destinationItem: HitchDiscoveryItem? = null
    var selectedSortIndex = 1
    var timeFilter = 0
    var sortName = ""
    var source = ""
    var pooling = false
    var poolingFrom = 0
    var autoRefresh = false
    var wechatNoticeEnabled = false
    var multiOrderType = 0
    val filterResetFlag = MutableLiveData(true)
    val highwayFeeData = MutableLiveData(false)
    val highwayFilterSelected = MutableLiveData(false)
    /**
     * Read-only view of highwayFeeData; highwayFilterSelected is a separate value and does not
     * feed it.
     */
    val highwayFilterChecked: LiveData<Boolean> get() = highwayFeeData
    val businessTypes: LiveData<IntArray> get() = statusTypesData
    /**
     * Each read builds a new mapped LiveData, so observe one returned instance. With the default
     * flag true, it reports false.
     */
    val filterSelected: LiveData<Boolean> get() = filterResetFlag.map { !it }
    private val addressVisible = MutableLiveData<Boolean>()

    fun filterResetFlag() = filterResetFlag
    fun highwayFeeData() = highwayFeeData
    fun addressVisibleData(): LiveData<Boolean> = addressVisible
    /**
     * Writes only on a real change, so observers are not notified of repeated equal values.
     */
    fun updateAddressVisible(show: Boolean) { if (addressVisible.value != show) addressVisible.value = show }
    fun isAllFilterStyle() = newStyle
    fun isHeaderHidden() = pooling
    /**
     * True when a destination is chosen or selectedType is 1; either case alone is enough.
     */
    fun showAllAddress() = destinationItem != null || selectedType == 1
    fun defaultSortText() = defaultSortName
    fun setDefaultSortText(text: String) { defaultSortName = text }
    fun defaultDateText(): String = getApplication<Application>().getString(R.string.hitch_match_driver_date_time_default)
    fun journeyGuid() = driverJourneyGuid
    fun timeFilter() = timeFilter.toString()
    fun selectedTimeFilter() = timeFilter
    /**
     * fromType stays 0 until updateFromType runs, so both checks report false by default.
     */
    fun isFromJourney() = fromType == 1
    fun isFromTempJourney() = fromType == 6
    fun isEarliestSortEnabled() = isTemporaryFilterGray
    fun selectedOrderTypes(): IntArray = statusTypesData.value ?: intArrayOf(1, 2)
    fun selectedQuickFilterIds(): Set<String> = selectedQuickFilterIds
    /**
     * Reports 0 when no quick filter is selected and 1 otherwise.
     */
    fun quickFilterType() = if (selectedQuickFilterIds.isEmpty()) 0 else 1
    fun getRankType(index: Int) = mapIndexToType(index)

    // Page values handed over from HitchMatchDriverVM and OrderListVM (HitchMatchDriverActivity2.bindLiveData).
    fun updateFromType(type: Int) { fromType = type }
    fun updateDriverJourneyGuid(guid: String) { driverJourneyGuid = guid }
    fun updateSelectedDiscoveryItem(item: HitchDiscoveryItem?) { destinationItem = item }
    fun updateCurrentDiscoveryItem(item: HitchDiscoveryItem?) { discoveryItem = item }
    fun updateWechatNoticeEnabled(enabled: Boolean) { wechatNoticeEnabled = enabled }
    fun updateAutoRefresh(enabled: Boolean) { autoRefresh = enabled }
    fun updateSource(value: String) { source = value }
    fun updatePooling(value: Boolean) { pooling = value }
    fun updatePoolingFrom(from: Int) { poolingFrom = from }
    fun updateTimeFilter(type: Int) { timeFilter = type }
    fun updateSortType(type: Int) { sortOrder = type }
    fun updateSortName(name: String) { sortName = name }
    fun updateNewStyle(value: Boolean) { newStyle = value }
    fun updateMultiOrderType(type: Int) { multiOrderType = type }

    /** The quick filters offered for the list; the bar shows them with the current selection. */
    fun updateQuickFilters(filters: List<QuickFilterItem>) {
        quickFilters = filters
        // For example, with {"b"} selected and new filters "a" and "c", the selection becomes
        // empty; if "b" is still offered it stays selected. The event is sent even when nothing
        // changed.
        selectedQuickFilterIds = selectedQuickFilterIds.filterTo(HashSet()) { id -> filters.any { it.filterId == id } }
        submitSingleEvent(FilterUISingleEvent.UpdateQuickFilterEvent(filters, selectedQuickFilterIds))
    }
}

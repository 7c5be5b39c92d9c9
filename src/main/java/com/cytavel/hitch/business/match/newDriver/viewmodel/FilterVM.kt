package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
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
    val statusTypesData = MutableLiveData<IntArray>(intArrayOf(1, 2))
    val closeData = MutableLiveData<Boolean>(false)
    var tabKey = ""

    /**
     * Lazy, so the grey check runs on first read and is cached for this instance's lifetime.
     */
    private val temporaryFilterGray = lazy {
        HitchABTestManager.checkGreyResult("hitch.driver.temporary.trip.finding")
    }

    val isTemporaryFilterGray
        get() = temporaryFilterGray.value

    /**
     * Indexes 1 to 4 map to types 0 to 3. Any other index, including 0, also gives 0, so it
     * matches index 1.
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

    fun handleAction(action: UIAction) {
        // Any UIAction that is not a FilterUIAction throws ClassCastException.
        handleAction(action as FilterUIAction)
    }

    override fun handleAction(action: FilterUIAction) {
    }

    fun createState(): FilterState {
        return FilterState
    }

    var shouldRefresh = true
}

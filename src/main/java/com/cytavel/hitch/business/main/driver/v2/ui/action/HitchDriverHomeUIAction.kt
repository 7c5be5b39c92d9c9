/*
 * Defines the closed set of user intents the driver home screen can emit through the MVI library's
 * UIAction type, mostly for its filter bar, sort, screening, destination and time-range controls.
 * Intents without data are singleton objects; intents that carry filter state are data classes, so
 * two instances with equal payloads compare equal.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.action

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.mvi.core.UIAction

/**
 * Being sealed, a when expression over this type can be exhaustive without an else branch, and
 * adding a subclass makes every such when fail to compile until it handles the new case.
 */
sealed class HitchDriverHomeUIAction : UIAction{

    object InitFilterBar: HitchDriverHomeUIAction()

    /**
     * City and Intercity variants share payload types, so only the subtype tells a handler which
     * bar the click came from.
     */
    data class CityFilterBarClick(val filterBarInfo: HitchFilterBarInfo): HitchDriverHomeUIAction()

    data class IntercityFilterBarClick(val filterBarInfo: HitchFilterBarInfo): HitchDriverHomeUIAction()

    data class ChangeFilterRange(val filterRange: Int): HitchDriverHomeUIAction()

    data class CityFilterSortClick(val filterSortInfo: HitchFilterSortInfo): HitchDriverHomeUIAction()

    data class IntercityFilterSortClick(val filterSortInfo: HitchFilterSortInfo): HitchDriverHomeUIAction()

    object CityFilterMaskClick: HitchDriverHomeUIAction()

    object IntercityFilterMaskClick: HitchDriverHomeUIAction()

    data class CityFilterFineScreenClick(val filterFineScreenInfo: HitchFilterFineScreenItemInfo): HitchDriverHomeUIAction()

    data class IntercityFilterFineScreenClick(val filterFineScreenInfo: HitchFilterFineScreenItemInfo): HitchDriverHomeUIAction()

    /**
     * Reset and Confirm carry the same two integers and differ only by subtype.
     */
    data class FilterResetClick(val filterType: Int, val filterRange: Int): HitchDriverHomeUIAction()

    data class FilterConfirmClick(val filterType: Int, val filterRange: Int): HitchDriverHomeUIAction()

    data class CityFilterQuickScreenClick(val quickScreenInfo: HitchFilterFineScreenItemInfo): HitchDriverHomeUIAction()

    data class IntercityFilterQuickScreenClick(val quickScreenInfo: HitchFilterFineScreenItemInfo): HitchDriverHomeUIAction()

    data class IntercityFilterCityCountyClick(val cityCountyInfo: HitchFilterDistrictAndCountyItemInfo): HitchDriverHomeUIAction()

    data class IntercityFilterCityClick(val cityInfo: HitchFilterDistrictAndCountyItemInfo): HitchDriverHomeUIAction()

    data class FilterDestGroupClick(val groupInfo: HitchFilterDestInfo): HitchDriverHomeUIAction()

    data class FilterDestItemClick(val itemInfo: HitchFilterDestItemInfo): HitchDriverHomeUIAction()

    object InitQuickScreen: HitchDriverHomeUIAction()

    /**
     * Start and end times are passed as raw strings, with no parsing or ordering check here.
     */
    data class RefreshFilterTimeRange(val selectStartTime: String, val selectEndTime: String, val filterRange: Int): HitchDriverHomeUIAction()

    object ResetFilter: HitchDriverHomeUIAction()

    object OtherClick: HitchDriverHomeUIAction()
}

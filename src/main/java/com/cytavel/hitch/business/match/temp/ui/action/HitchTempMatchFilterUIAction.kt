/*
 * Defines the closed set of actions one screen's state holder can receive through the MVI
 * library's UIAction contract. Each data class carries only the payload its action needs, and each
 * object carries none. Because the class is sealed, a `when` over these actions can be exhaustive,
 * so adding a subclass forces every such `when` to handle it.
 */
package com.cytavel.hitch.business.match.temp.ui.action

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.mvi.core.UIAction

sealed class HitchTempMatchFilterUIAction : UIAction {

    data class InitDataAction(
        val journeyId: String,
        val pageFrom: String,
    ) : HitchTempMatchFilterUIAction()

    /**
     * The list is nullable, so handlers must cover a null payload.
     */
    data class DispatchDataAction(
        val driverMatchOrderList: DriverMatchOrderList?,
    ) : HitchTempMatchFilterUIAction()

    data class TempFilterBarClick(
        val filterBarInfo: HitchFilterBarInfo,
    )  : HitchTempMatchFilterUIAction()

    data class TempFilterSortClick(
        val filterSortInfo: HitchFilterSortInfo,
    ) : HitchTempMatchFilterUIAction()

    data class TempFilterTimeClick(
        val filterFineScreenInfo: HitchFilterFineScreenItemInfo,
    ) : HitchTempMatchFilterUIAction()

    /**
     * Objects are singletons, so these actions compare by identity; data classes compare by their
     * fields.
     */
    object TempFilterMaskClick : HitchTempMatchFilterUIAction()

    data class TempFilterFineScreenClick(
        val filterFineScreenInfo: HitchFilterFineScreenItemInfo,
    ) : HitchTempMatchFilterUIAction()

    /**
     * filterType is a plain Int with no range checked here; confirm uses the same kind of value.
     */
    data class FilterResetClick(
        val filterType: Int,
    ) : HitchTempMatchFilterUIAction()

    data class FilterConfirmClick(
        val filterType: Int,
    ) : HitchTempMatchFilterUIAction()

    data class TempFilterQuickScreenClick(
        val quickScreenInfo: HitchFilterFineScreenItemInfo,
    ) : HitchTempMatchFilterUIAction()

    /**
     * Nothing here checks that position falls within list, which may also be null.
     */
    data class TempFilterQuickScreenScroll(
        val position: Int,
        val list: List<HitchFilterFineScreenItemInfo>?,
    ) : HitchTempMatchFilterUIAction()

    /**
     * All five times are Strings; no format or start-before-end order is enforced here.
     */
    data class RefreshFilterTimeRange(
        val selectStartTime: String,
        val selectEndTime: String,
        val originStartTime: String,
        val originEndTime: String,
        val departureTime: String,
    ) : HitchTempMatchFilterUIAction()

    object ResetFilter : HitchTempMatchFilterUIAction()

    object ModifyOrderRefreshFilter : HitchTempMatchFilterUIAction()
}

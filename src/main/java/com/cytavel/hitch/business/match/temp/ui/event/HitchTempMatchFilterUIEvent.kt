/*
 * A sealed set of UISingleEvent types for the filter area; data-class members compare by their
 * fields, while the two object members are single shared instances.
 */
package com.cytavel.hitch.business.match.temp.ui.event

import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchTempMatchFilterUIEvent : UISingleEvent {
    data class ShowTempFilterContent(val filterType: Int) : HitchTempMatchFilterUIEvent()
    data class HideTempFilterContent(val filterType: Int) : HitchTempMatchFilterUIEvent()
    object HideFilterContent : HitchTempMatchFilterUIEvent()
    data class ShowToast(val msg: String) : HitchTempMatchFilterUIEvent()
    data class ShowToastByPlugInCode(val msg: String) : HitchTempMatchFilterUIEvent()
    object ClickFilterRefreshEvent : HitchTempMatchFilterUIEvent()
    /**
     * filters is nullable, so handlers must accept null as well as an empty list.
     */
    data class MatchDataByFilter(val sortType: Int, val filters: List<Filters>?) : HitchTempMatchFilterUIEvent()
}

/*
 * Keeps the map card's state on the passenger publish page (start and end addresses, distance,
 * peek height) and maps map actions to state changes, single events and click tracking. Address
 * changes update state and then emit two events: a reset of the recommended banner, followed by a
 * re-evaluation flagged by whether the city code changed. The init actions only fill state, while
 * the click actions only log. The publish source is kept in a field outside the UI state and is
 * read only when tracking params are built.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxMapUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxMapUIEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxMapUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mvi.core.MVIAndroidViewModel

/**
 * 乘客发单页面的地图组件
 */
class HitchPublishPaxMapVM(application: Application) : MVIAndroidViewModel<HitchPublishPaxMapUIState, HitchPublishPaxMapUIAction, HitchPublishPaxMapUIEvent>(application) {

    /**
     * Set only by MapCardInitPubSource; sent as "" until then.
     */
    private var source: String? = null

    override fun createInitialUiState(): HitchPublishPaxMapUIState {
        return HitchPublishPaxMapUIState()
    }

    // Public: the page hands actions in directly, handled at once on its thread.
    public override fun handleAction(action: HitchPublishPaxMapUIAction) {
        when (action) {
            is HitchPublishPaxMapUIAction.StartAddrModify -> {
                uiState.value?.apply {
                    // The same address (by equality) ends handling with no state change and no
                    // events.
                    if (action.addr == startAddr) {
                        return
                    }
                    // True only when the city code differs, so moving within one city asks for an
                    // evaluation without a city refresh.
                    val startCityRefresh = action.addr.cityCode != startAddr.cityCode
                    setUiState(copy(startAddr = action.addr))
                    // The banner reset is submitted before the evaluation, and both follow the
                    // state update.
                    submitSingleEvent(HitchPublishPaxMapUIEvent.ResetRecMagicBannerInfo)
                    submitSingleEvent(HitchPublishPaxMapUIEvent.AddrUpdateEvaluation(startCityRefresh))
                }
            }
            is HitchPublishPaxMapUIAction.EndAddrModify -> {
                uiState.value?.apply {
                    if (action.addr == endAddr) {
                        return
                    }
                    val endCityRefresh = action.addr.cityCode != endAddr.cityCode
                    setUiState(copy(endAddr = action.addr))
                    submitSingleEvent(HitchPublishPaxMapUIEvent.ResetRecMagicBannerInfo)
                    submitSingleEvent(HitchPublishPaxMapUIEvent.AddrUpdateEvaluation(endCityRefresh))
                }
            }
            is HitchPublishPaxMapUIAction.MapCardInitAddInfo -> {
                // Unlike the modify actions, this creates a default state when none exists and
                // emits no events.
                setUiState((uiState.value ?: HitchPublishPaxMapUIState()).copy(startAddr = action.startAddr, endAddr = action.endAddr))
            }
            is HitchPublishPaxMapUIAction.MapCardInitPubSource -> {
                source = action.pubSource
            }
            is HitchPublishPaxMapUIAction.DistanceUpdate -> {
                setUiState((uiState.value ?: HitchPublishPaxMapUIState()).copy(distance = action.distance))
            }
            is HitchPublishPaxMapUIAction.ClickMapStartAddr -> {
                // Each click logs twice: a hashed event with page params, and a plain event with
                // the business line and the map trace id ("" when null).
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_START_ADDRESS, buildTrackParams()
                )
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_PASSENGER_START_POSITION,
                    "business_line" to "HITCH",
                    "map_session_id" to HLMapTraceIdManager.getTraceId().orEmpty()
                )
            }
            is HitchPublishPaxMapUIAction.ClickMapEndAddr -> {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_END_ADDRESS, buildTrackParams()
                )
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_PASSENGER_END_POSITION,
                    "business_line" to "HITCH",
                    "map_session_id" to HLMapTraceIdManager.getTraceId().orEmpty()
                )
            }
            is HitchPublishPaxMapUIAction.RefreshPeekHeight -> {
                // Ignored when there is no state yet.
                uiState.value?.let { setUiState(it.copy(peekHeight = action.peekHeight)) }
            }
            is HitchPublishPaxMapUIAction.ZoomIntoRoute -> {
                submitSingleEvent(HitchPublishPaxMapUIEvent.ZoomIntoRoute)
            }
            else -> {}
        }
    }
    private fun buildTrackParams(): HashMap<String, String> {
        // With no state the params map is empty, and null names or addresses are sent as "".
        // "is_new" is always "1".
        val state = uiState.value ?: return HashMap()
        return hashMapOf(
            "source" to (source ?: ""),
            "departure_city" to (state.startAddr.cityName ?: ""),
            "destination_city" to (state.endAddr.cityName ?: ""),
            "departure_long_address" to (state.startAddr.longAddress ?: ""),
            "destination_long_address" to (state.endAddr.longAddress ?: ""),
            "is_new" to "1"
        )
    }
}

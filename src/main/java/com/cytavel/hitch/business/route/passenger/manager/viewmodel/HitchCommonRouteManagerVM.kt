/*
 * Handles the actions of the common-route management page by turning each one into a single event,
 * a reload through init(), or a tracking call. The private refreshed flag links RefreshPage and
 * ClickFinishButton, so that closing the page reports whether a reload happened while it was open.
 * State updates pass through onStateChanged, which pushes a copy of the incoming state to
 * setUiState.
 */
package com.cytavel.hitch.business.route.passenger.manager.viewmodel

import android.app.Application
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.route.passenger.manager.ui.action.HitchCommonRouteManagerUIAction
import com.cytavel.hitch.business.route.passenger.manager.ui.event.HitchCommonRouteManagerUISingleEvent
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteManagerUIState
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.pagestate.CTIViewModel

/**
 * PAGE_ALIAS in the companion object supplies the alias for the CTIEventTarget annotation.
 */
@CTIEventTarget(alias = HitchCommonRouteManagerVM.PAGE_ALIAS)
class HitchCommonRouteManagerVM(application: Application) :
    CTIViewModel<HitchCommonRouteManagerUIState, HitchCommonRouteManagerUIAction, HitchCommonRouteManagerUISingleEvent>(application) {

    /**
     * Starts false, becomes true on the first RefreshPage and is never reset here, so FinishPage
     * carries true if any reload happened during the page's life.
     */
    private var refreshed = false

    override fun createInitialUiState(): HitchCommonRouteManagerUIState =
        HitchCommonRouteManagerUIState()

    override fun handleAction(action: HitchCommonRouteManagerUIAction) {
        when (action) {
            is HitchCommonRouteManagerUIAction.Init -> init()
            HitchCommonRouteManagerUIAction.ClickAddCommonRoute -> {
                trackEvent("hitch_passenger_route_managementPage_Add", 0)
                // A null state or a null list counts as 0 routes. Sizes 0..4 open the add page, so
                // 4 existing routes still allow one more. At 5 or more a toast is shown instead.
                when (uiState.value?.routeList?.size ?: 0) {
                    in 0..4 -> submitSingleEvent(
                        HitchCommonRouteManagerUISingleEvent.GoToAddCommonRoute
                    )
                    else -> submitSingleEvent(
                        HitchCommonRouteManagerUISingleEvent.ShowToast("路线已达5条，请删除后再添加")
                    )
                }
            }
            is HitchCommonRouteManagerUIAction.ClickRouteItem -> {
                // The event carries only the routeId of the tapped item. The edit event is
                // submitted first and tracked afterwards.
                submitSingleEvent(
                    HitchCommonRouteManagerUISingleEvent.GoToEditCommonRoute(
                        action.info.routeId
                    )
                )
                trackEvent("hitch_passenger_route_edit", 0)
            }
            HitchCommonRouteManagerUIAction.ClickFinishButton -> submitSingleEvent(
                HitchCommonRouteManagerUISingleEvent.FinishPage(refreshed)
            )
            // A refresh reuses the same init() as the Init action. The flag is set afterwards so
            // that a later ClickFinishButton reports true.
            HitchCommonRouteManagerUIAction.RefreshPage -> {
                init()
                refreshed = true
            }
            // Page-view enter and leave are tracked with empty parameter maps, and the page name
            // comes from getPageNameForTrack.
            HitchCommonRouteManagerUIAction.LifecycleResume -> trackPageView(HashMap<String, String>())
            HitchCommonRouteManagerUIAction.LifecyclePause -> trackPageViewOut(HashMap<String, String>())
            }
    }

    // Re-emits a copy of the given state
    override fun onStateChanged(state: HitchCommonRouteManagerUIState) {
        setUiState(state.copy())
    }

    override fun getBizTypeName(): String
        = BizTypeEnum.HITCH.bizType

    override fun getPageNameForTrack(): String =
        "hitch_passenger_route_managementPage"

    companion object {
        const val PAGE_ALIAS = "ManageCommonRoutesPage"
    }

}

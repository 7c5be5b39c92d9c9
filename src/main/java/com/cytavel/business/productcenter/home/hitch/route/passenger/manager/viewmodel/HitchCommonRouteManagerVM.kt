/*
 * ViewModel for the passenger's frequent-route management page. handleAction maps each UI action
 * to a one-shot event (a toast, navigation to add or edit a route, or finishing the page), to
 * tracking calls, or to a reload. The current route list is read from uiState to enforce the route
 * cap. A private routeChanged flag is set when the page is refreshed and is reported back when the
 * page finishes.
 */
package com.cytavel.business.productcenter.home.hitch.route.passenger.manager.viewmodel

import android.app.Application
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.route.passenger.manager.ui.action.HitchCommonRouteManagerUIAction
import com.cytavel.hitch.business.route.passenger.manager.ui.event.HitchCommonRouteManagerUISingleEvent
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteManagerUIState
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.pagestate.CTIViewModel

/**
 * 常用路线管理页ViewModel
 */
@CTIEventTarget(alias = "FrequentRouteManagePage")
class HitchCommonRouteManagerVM constructor(application: Application):
    CTIViewModel<HitchCommonRouteManagerUIState, HitchCommonRouteManagerUIAction, HitchCommonRouteManagerUISingleEvent>(application) {

    companion object {
        /**
         * Upper limit on saved routes; the add action compares the current list size against it.
         */
        const val MAX_COMMON_ROUTE_COUNT = 5
    }

    override fun getBizTypeName() = BizTypeEnum.HITCH.bizType

    override fun getPageNameForTrack() = "hitch_passenger_route_managementPage"

    override fun createInitialUiState() =
        HitchCommonRouteManagerUIState()

    override fun handleAction(action: HitchCommonRouteManagerUIAction) {
        when (action) {
            // 初始化
            is HitchCommonRouteManagerUIAction.Init -> init()
            // 点击添加路线
            HitchCommonRouteManagerUIAction.ClickAddCommonRoute -> {
                trackEvent("hitch_passenger_route_managementPage_Add", 0)
                // A null state or null list counts as 0 routes. For example, 4 routes opens the
                // add page, while 5 or more shows the limit toast instead.
                if ((uiState.value?.routeList?.size ?: 0) >= MAX_COMMON_ROUTE_COUNT) {
                    submitSingleEvent(
                        HitchCommonRouteManagerUISingleEvent.ShowToast("路线已达${MAX_COMMON_ROUTE_COUNT}条，请删除后再添加")
                    )
                } else {
                    submitSingleEvent(
                        HitchCommonRouteManagerUISingleEvent.GoToAddCommonRoute
                    )
                }
            }
            // 点击路线
            is HitchCommonRouteManagerUIAction.ClickRouteItem -> {
                submitSingleEvent(
                    HitchCommonRouteManagerUISingleEvent.GoToEditCommonRoute(
                        action.info.routeId
                    )
                )
                trackEvent("hitch_passenger_route_edit", 0)
            }

            // 点击完成
            HitchCommonRouteManagerUIAction.ClickFinishButton -> {
                // Hands routeChanged to the finish event so the caller can tell whether a refresh
                // happened while the page was open.
                submitSingleEvent(HitchCommonRouteManagerUISingleEvent.FinishPage(routeChanged))
            }

            // 刷新页面数据
            HitchCommonRouteManagerUIAction.RefreshPage -> {
                init()
                // Nothing in this class resets the flag, so once set it stays true for this
                // ViewModel's lifetime.
                routeChanged = true
            }

            // 页面resume
            HitchCommonRouteManagerUIAction.LifecycleResume -> {
                // Paired with trackPageViewOut on pause; both send an empty parameter map.
                trackPageView(HashMap())
            }

            // 页面pause
            HitchCommonRouteManagerUIAction.LifecyclePause -> {
                trackPageViewOut(HashMap())
            }
        }
    }

    /**
     * 是否页面状态变更
     */
    private var routeChanged = false

    override fun onStateChanged(state: HitchCommonRouteManagerUIState) {
        // Stores a copy of the incoming state rather than the instance passed in.
        setUiState(state.copy())
    }

}

/*
 * Drives a temporary match page: it reads launch extras from an Intent, turns UI actions into
 * one-shot UI events, and reports page-in and page-out tracking. parseIntent should run first.
 * Until then, pageSource, journeyDriverGuid, fromDriverMainTopSearch and driverPageRootSource keep
 * their defaults of "3", "", false and "1", and tracking or BlockAction would use those. After a
 * launch from driver publish, it fetches caution-safety data asynchronously and posts a dialog
 * event only when that data says to show it. Every output goes through postEvent to
 * submitSingleEvent.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.viewModelScope

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchMainUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchMainUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchMainUIState
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel

import kotlinx.coroutines.launch

class HitchTempMatchMainVM(application: Application) :
    MVIAndroidViewModel<HitchTempMatchMainUIState, HitchTempMatchMainUIAction, HitchTempMatchMainUIEvent>(
        application
    ) {

    /**
     * Read only when checkCautionSafety starts, so setting it after parseIntent has run does not
     * stop a request already launched.
     */
    private var hasDialogShowing = false

    private var fromDriverMainTopSearch = false

    private var driverPageRootSource = "1"

    private var pageSource = "3"

    var journeyDriverGuid: String = ""

    /**
     * The state is one fixed object, so this view model never emits a new state and all output
     * travels as events.
     */
    override fun createInitialUiState(): HitchTempMatchMainUIState = HitchTempMatchMainUIState


    override fun handleAction(action: HitchTempMatchMainUIAction) {
        when (action) {
            is HitchTempMatchMainUIAction.ShowNoticeDialogAction -> {
                postEvent(HitchTempMatchMainUIEvent.ShowNoticeDialogEvent)
            }

            is HitchTempMatchMainUIAction.BlockAction -> {
                postEvent(HitchTempMatchMainUIEvent.BackDriverHomePageEvent(driverPageRootSource))
            }

            is HitchTempMatchMainUIAction.SetHasDialogShowingAction -> {
                hasDialogShowing = action.mHasDialogShowing
            }

            is HitchTempMatchMainUIAction.UbtPageAction -> {
                // 日志上报
                val trackPageMap = hashMapOf(
                    "source" to "1",
                    "driv_journey_guid" to journeyDriverGuid,
                    "pax_journey_num" to action.dataSize.toString(),
                    "rank_type" to "0",
                    "business_type" to "0",
                    "drive_route_list_source" to pageSource,
                    "carpool_before_reply_list_source" to "0",
                    "search_source" to if (fromDriverMainTopSearch) "0" else "1",
                    "pageVersion" to "2",
                )
                // Entry and exit send the same map, so pax_journey_num is taken from
                // action.dataSize at each call, for example 5 becomes "5".
                if (action.pageIn) {
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIVER_SEEK_ORDER, trackPageMap)
                } else {
                    HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIVER_SEEK_ORDER_OUT, trackPageMap)
                }
            }
        }
    }

    fun parseIntent(intent: Intent) {
        val fromPublish = intent.getBooleanExtra("key_from_publish", false)
        // A missing extra falls back to "3", matching the field's initial value.
        pageSource = intent.getStringExtra("key_page_source") ?: "3"
        journeyDriverGuid = intent.getStringExtra("key_journey_driver_guid") ?: ""
        fromDriverMainTopSearch = intent.getBooleanExtra("key_is_from_driver_main_top_search_view", false)
        val defaultSPHandle = HitchSPConfig.getDriverSp()
        // BlockAction later sends this stored value with the event that returns to driver home.
        driverPageRootSource = defaultSPHandle.getString("key_driver_page_root_source", "1")

        // 数据交给UI组件处理
        postEvent(
            HitchTempMatchMainUIEvent.DispatchDataEvent(
                journeyDriverGuid,
                fromPublish,
                pageSource
            )
        )

        // The dispatch event is posted before this check, so the UI receives its data before any
        // safety dialog event.
        val fromDriverPublish = intent.getBooleanExtra("key_from_driver_publish", false)
        if (fromDriverPublish) {
            // 从司机发布进入时，检查是否需要弹出安全提示
            checkCautionSafety()
        }
    }

    private fun checkCautionSafety() {
        if (hasDialogShowing) {
            // 如果已经有弹窗在展示，那么不需要再加载
            return
        }
        // Launched in viewModelScope, so the request is cancelled if the view model is cleared
        // first.
        viewModelScope.launch {
            val safetyResponse = HitchCommonRepo.loadCautionSafety(1)
            // A failed response, null data or a visible value other than true posts nothing.
            if (safetyResponse.isSuccess) {
                if (safetyResponse.data?.visible == true) {
                    // 接口返回显示，展示弹窗
                    postEvent(HitchTempMatchMainUIEvent.ShowCautionSafetyDialogEvent(safetyResponse.data?.educationDTO))
                }
            }
        }
    }

    private fun postEvent(uiEvent: HitchTempMatchMainUIEvent) {
        submitSingleEvent(uiEvent)
    }

}

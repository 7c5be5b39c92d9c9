/*
 * Decides whether to offer a driver on the temporary match screen the WeChat follow/notice prompt,
 * and turns UI actions into one-shot events. handleAction dispatches every action. The notice
 * status fetched from HitchCommonRepo is cached in wechatNoticeItem, and that cache gates showing
 * the notice, the back-press retain dialog and the open flow. The journey guid from InitDataAction
 * keys both the tracking maps and the presenter's shared closed-journey record, so a close made
 * before it arrives is remembered only locally. Exposure and close flags live in fields, while the
 * daily and weekly throttles live in shared preferences.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchBottomNoticeUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchBottomNoticeUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchBottomNoticeUIState
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.imbundle.ImManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.Calendar

class HitchTempMatchBottomNoticeVM(application: Application) : MVIAndroidViewModel<HitchTempMatchBottomNoticeUIState, HitchTempMatchBottomNoticeUIAction, HitchTempMatchBottomNoticeUIEvent>(application) {
    /**
     * Null until a status fetch finds the user not both following and active;
     * syncWeChatNoticeStatus resets it to null once both are true.
     */
    private var wechatNoticeItem: WechatNoticeItem? = null
    /**
     * Set by a sync that finds the notice still needed and never cleared here, so every later back
     * press is checked against the daily limit.
     */
    private var retainPending: Boolean = false
    /**
     * Limits exposure logging to once per view model instance.
     */
    private var exposed = false
    /**
     * Covers the case where journeyGuid is empty and the close cannot be recorded in the shared
     * map.
     */
    private var closed = false
    private var journeyGuid: String = ""

    /**
     * Logs the close click and, for a non-empty guid, records the journey in the presenter's
     * shared closed-journey data, which isClosedForJourney reads back. Passing false only clears
     * the local flag.
     */
    private fun closeWeChatBind(close: Boolean) {
        closed = close
        if (close) {
            val map = HashMap<String, Any>()

            map["driv_journey_guid"] = journeyGuid
            map["driv_route_guid"] = ""
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_CLOSE_WECHAT_BIND, map)
            if (!TextUtils.isEmpty(journeyGuid)) {
                HitchMatchDriverPresenterImpl.recordClosedJourney(journeyGuid)
                HitchMatchDriverPresenterImpl.closedJourneyMap()[journeyGuid] = ""
            }
        }
    }

    /**
     * Both exposure events are sent together, the first time visibility is true.
     */
    private fun trackWeChatBindExpose(visible: Boolean) {
        if (visible && !exposed) {
            exposed = true
            val map = HashMap<String, Any>()
            map["driv_journey_guid"] = journeyGuid
            map["driv_route_guid"] = ""
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_GOTO_BIND_WECHAT, map)
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_CLOSE_WECHAT_BIND, map)
        }
    }

    /**
     * With a guid, another holder that recorded this journey as closed also hides the notice here;
     * without one, only the local flag counts.
     */
    private val isClosedForJourney
        get() = if (!TextUtils.isEmpty(journeyGuid)) {
            closed || HitchMatchDriverPresenterImpl.closedJourneyMap().containsKey(journeyGuid)
        } else {
            closed
        }

    /**
     * Reading this has a side effect: a true result triggers exposure tracking, so each check in
     * handleAction counts as a possible exposure.
     */
    private val shouldShowWeChatNotice
        get() = (!isClosedForJourney && wechatNoticeItem != null).also {
            trackWeChatBindExpose(it)
        }

    private fun syncWeChatNoticeStatus() {
        viewModelScope.launch {
            val statusRequest = WechatNoticeStatusRequest()
            // Type 2 is also used by the auto-receive and update requests in this class.
            statusRequest.type = 2
            val result = HitchCommonRepo.getWeChatNoticeStatus(statusRequest)
            // A failed or empty response leaves the cache and retainPending unchanged.
            if (!result.isSuccess) return@launch
            val item = result.data ?: return@launch
            // Fully subscribed: drop the cache and hide the notice; otherwise cache the item and
            // arm the retain dialog.
            if (item.followStatus && item.activeStatus) {
                wechatNoticeItem = null
                submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ShowWeChatNoticeEvent(false))
            } else {
                retainPending = true
                wechatNoticeItem = item
            }
        }
    }

    private fun handleClickBack() {
        // The retain dialog is shown at most once per day for each user
        val calendar = Calendar.getInstance()
        // The key joins year, day of year and user guid with no separators, e.g. day 45 and guid
        // "u1" append "45u1" to the year digits.
        val yearAndDay = "" + calendar[Calendar.YEAR] +
                calendar[Calendar.DAY_OF_YEAR] + DBAccessor.getInstance().getUserDBAccessor().getUserGuid()
        val preYearAndDay = HitchSPConfig.getSpHandle(getApplication<Application>())
            .getString("key_wechat_retain", "")
        // The key is saved right after the dialog event, so a second back press on the same day
        // for the same user finishes the activity.
        if (retainPending && yearAndDay != preYearAndDay) {
            // Without a cached item there is nothing to show, so the back press just finishes.
            val item = wechatNoticeItem ?: return submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.FinishActivityEvent)
            submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ShowRetainDialogEvent(item))
            val c = Calendar.getInstance()
            HitchSPConfig.getSpHandle(getApplication<Application>())
                .putString("key_wechat_retain",
                    "" + c[Calendar.YEAR] + c[Calendar.DAY_OF_YEAR] + DBAccessor.getInstance().getUserDBAccessor().getUserGuid())

        } else {
            submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.FinishActivityEvent)
        }
    }

    /**
     * The click is logged even when no item is cached and nothing else happens.
     */
    private fun openWeChatNotice() {
        val map = HashMap<String, Any>()
        map["driv_journey_guid"] = journeyGuid
        map["driv_route_guid"] = ""
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_GOTO_BIND_WECHAT, map)

        val item = wechatNoticeItem ?: return
        // Not following leads to launching the mini program; following but inactive leads to
        // switching the notice on through the repo.
        if (!item.followStatus) {
            if (!isWeChatInstalled(getApplication<Application>())) {
                submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ToastEvent(getApplication<Application>().getString(R.string.hitch_wechat_not_install)))
                return
            }
            val miniProgramId = item.miniProgramId
            val miniProgramPath = item.getMiniProgramPath(4, ImManager.getImUserId(), 2, 13)
            // The environment tag "pro" gives 0 and every other tag gives 2.
            val miniProgramType = if (HitchComponent.getEnvironmentTag() == "pro") 0 else 2
            submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.LaunchMiniProgramEvent(miniProgramId, miniProgramPath, miniProgramType))

            // Re-check the status shortly after the mini program was launched
            viewModelScope.launch {
                // syncWeChatNoticeStatus starts its own coroutine, so this one ends right after
                // the delay.
                delay(100)
                syncWeChatNoticeStatus()
            }
        } else {
            viewModelScope.launch {
                val updateRequest = UpdateWechatNoticeStatusRequest()
                updateRequest.type = 2
                updateRequest.activeStatus = 1
                val updateResult = HitchCommonRepo.updateWeChatNoticeStatus(updateRequest)
                // On failure nothing is shown and the cache stays as it was.
                if (updateResult.isSuccess) {
                    submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ToastEvent(getApplication<Application>().getString(R.string.hitch_wechat_open_success)))
                    syncWeChatNoticeStatus()
                }
            }
        }
    }

    /**
     * The state is a single object, so all output of this view model goes through single events.
     */
    override fun createInitialUiState(): HitchTempMatchBottomNoticeUIState = HitchTempMatchBottomNoticeUIState

    override fun handleAction(action: HitchTempMatchBottomNoticeUIAction) {
        when (action) {
            is HitchTempMatchBottomNoticeUIAction.InitDataAction -> journeyGuid = action.journeyId
            is HitchTempMatchBottomNoticeUIAction.SyncWeChatNoticeStatusAction -> syncWeChatNoticeStatus()
            is HitchTempMatchBottomNoticeUIAction.ShowWeChatNoticeAction -> {
                // Nothing is emitted when the notice was closed for this journey or no item is
                // cached.
                if (!shouldShowWeChatNotice) return
                submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ShowWeChatNoticeEvent(true))
            }

            is HitchTempMatchBottomNoticeUIAction.WeChatNoticeOnBottomLayoutAction -> {
                if (shouldShowWeChatNotice)
                    submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.WeChatNoticeOnBottomLayoutEvent(action.newState))
            }

            is HitchTempMatchBottomNoticeUIAction.HandleWeChatNoticeAction -> {
                if (action.open) {
                    openWeChatNotice()
                } else {
                    // Hiding follows the close record, so later show checks for this journey
                    // return false.
                    closeWeChatBind(true)
                    submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ShowWeChatNoticeEvent(false))
                }
            }

            is HitchTempMatchBottomNoticeUIAction.ClickBackAction -> {
                handleClickBack()
            }

            is HitchTempMatchBottomNoticeUIAction.ShowAutoReceiveFollowWechatAction -> {
                // Fetches the status, returns if fully subscribed, and caches the item without
                // arming retainPending. It then shows the auto-receive tips at most once per
                // seven-day window, stored as the start of the day they were shown.
                viewModelScope.launch {
                    val request = WechatNoticeStatusRequest()
                    request.type = 2
                    val result = HitchCommonRepo.getWeChatNoticeStatus(request)
                    if (result.isSuccess) {
                        result.data?.let { ift ->
                            if (ift.followStatus && ift.activeStatus) return@launch
                            wechatNoticeItem = ift
                            val closeTime = HitchSPConfig.getSpHandle(getApplication<Application>()).getLong(HitchSPConfig.autoReceiveFollowWechatKey(), -1L)
                            // Show the tips again only if they were not shown within the last 7 days
                            val shouldShow = !TextUtils.isEmpty(ImManager.getImUserId()) &&
                                    (closeTime < 0 || closeTime < DateTime().withTime(0, 0, 0, 0).minusDays(7).millis)
                            // Example: if the value was stored at midnight of day D, then on day
                            // D+7 the threshold equals that midnight and the tips stay hidden;
                            // from day D+8 the threshold is later, so they show. An empty IM user
                            // id always blocks them.
                            if (shouldShow) {
                                submitSingleEvent(HitchTempMatchBottomNoticeUIEvent.ShowAutoReceiveFollowTipsEvent(ift))
                                // Storing the start of today rather than the current time makes
                                // the seven-day comparison work in whole days.
                                HitchSPConfig.getSpHandle(getApplication<Application>()).putLong(HitchSPConfig.autoReceiveFollowWechatKey(), DateTime().withTime(0, 0, 0, 0).millis)
                            }
                        }
                    }
                }
            }


            else -> {}
        }
    }
}

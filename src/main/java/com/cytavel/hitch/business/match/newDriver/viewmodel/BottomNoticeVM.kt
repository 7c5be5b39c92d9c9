/*
 * Decides whether the bottom bar that asks a driver to follow the WeChat notice account is shown,
 * and raises the one-shot UI events around it. Actions arrive through handleAction; a status sync
 * stores the fetched notice item in wechatNoticeData, then recomputes visibility into
 * bottomVisible. Visibility is also recomputed whenever status is assigned. It needs status 1, a
 * non-null notice item and a journey the user has not closed. Closing is recorded both in
 * closedByUser and, by journey guid, in HitchMatchDriverPresenterImpl.closedJourneyMap().
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.match.newDriver.model.uistate.BottomNoticeState
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.BottomNoticeUISingleEvent
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class BottomNoticeVM(application: Application) : MVIAndroidViewModel<BottomNoticeState, BottomNoticeUIAction, BottomNoticeUISingleEvent>(application) {
    /**
     * Each assignment recomputes bottomVisible at once, so assign status only after
     * wechatNoticeData and journeyGuid are set.
     */
    var status = 0
        set(value) {
            field = value
            updateBottomVisibility()
        }

    var journeyGuid = ""
    var fromType = 0
    fun updateFromType(type: Int) { fromType = type }
    /**
     * Set to true when a sync finds the driver not both following and active; nothing in this
     * class resets it to false.
     */
    val tipVisible = MutableLiveData<Boolean>(false)
    var wxTipShown = false
    var bindWechatChecked = false
    val wechatNoticeData = MutableLiveData<WechatNoticeItem?>()

    /**
     * Ensures the two exposure events fire at most once per view model, however often the bar
     * turns visible again.
     */
    var exposed = false

    /**
     * Setting true logs the close click and, with a non-empty journeyGuid, stores the guid in
     * closedJourneyMap(). Later isAlreadyHandled checks then match that key. Setting false only
     * stores the flag and removes no key.
     */
    var closedByUser = false
        set(value) {
            field = value
            if (value) {
                val ubtParam = hashMapOf(
                    "driv_journey_guid" to journeyGuid,
                    "driv_route_guid" to ""
                )
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_CLOSE_WECHAT_BIND, ubtParam)
                if (!TextUtils.isEmpty(journeyGuid)) {
                    HitchMatchDriverPresenterImpl.recordClosedJourney(journeyGuid)
                    HitchMatchDriverPresenterImpl.closedJourneyMap()[journeyGuid] = ""
                }
            }
        }

    private fun trackBindExposure(visible: Boolean) {
        if (visible && !exposed) {
            exposed = true
            val params = hashMapOf(
                "driv_journey_guid" to journeyGuid,
                "driv_route_guid" to ""
            )
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_GOTO_BIND_WECHAT, params)
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_CLOSE_WECHAT_BIND, params)
        }
    }

    /**
     * With an empty journeyGuid the map cannot be keyed, so only this instance's closedByUser flag
     * counts.
     */
    fun isAlreadyHandled(): Boolean {
        return if (!TextUtils.isEmpty(journeyGuid)) {
            closedByUser || HitchMatchDriverPresenterImpl.closedJourneyMap().containsKey(journeyGuid)
        } else {
            closedByUser
        }
    }

    private fun updateBottomVisibility() {
        // For example, status 1 with a notice item and an unclosed journey gives true; status 0 or
        // a null item gives false.
        val visible = !isAlreadyHandled() && wechatNoticeData.value != null && status == 1
        trackBindExposure(visible)
        bottomVisible.value = visible
    }

    /**
     * Asks for notice type 2. A failed response or null data leaves every field unchanged and
     * skips the visibility recompute.
     */
    private fun syncWeChatNoticeStatus() {
        viewModelScope.launch {
            val request = WechatNoticeStatusRequest().apply {
                this.type = 2
            }
            HitchCommonRepo.getWeChatNoticeStatus(request).takeIf { it.isSuccess() }?.data?.let {
                // Following and active together means nothing is left to prompt, so clearing the
                // item forces the bar hidden on the recompute below.
                if (it.followStatus && it.activeStatus) {
                    wechatNoticeData.value = null
                    submitSingleEvent(BottomNoticeUISingleEvent.CloseWeChatFollowTipsEvent)
                } else {
                    tipVisible.value = true
                    wechatNoticeData.value = it
                }
                updateBottomVisibility()
            }
        }
    }

    /**
     * 自动接单流程引导关注微信公众号
     */
    private fun showAutoReceiveFollowWechat() {
        // Fetches the same type 2 status, but only fills wechatNoticeData and does not recompute
        // bottomVisible; the bar updates on a later status change or calculate action.
        viewModelScope.launch {
            val request = WechatNoticeStatusRequest().apply {
                type = 2
            }
            HitchCommonRepo.getWeChatNoticeStatus(request).takeIf { it.isSuccess() }?.data?.let {
                if (!it.followStatus || !it.activeStatus) {
                    // The stored value is the local start of the day of the last prompt. With a
                    // prompt stored at midnight on day D, the check passes once D is earlier than
                    // today's midnight minus seven days, so on day D+8 at the soonest. A missing
                    // value (-1) passes at once. An empty IM user id blocks the prompt.
                    wechatNoticeData.value = it
                    // 获取本地保存的上次提示时间戳,默认-1为未提示过
                    val nextTime =
                        HitchSPConfig.instance.getSpHandle(getApplication()).getLong(
                            HitchSPConfig.instance.autoReceiveFollowWechatKey(), -1L
                        )
                    // 七天最多提示一次
                    if (!TextUtils.isEmpty(ImManager.getImUserId()) && (nextTime < 0 || nextTime < DateTime().withTime(
                            0,
                            0,
                            0,
                            0
                        ).minusDays(7).millis)
                    ) {
                        // The event is sent first, then today's midnight is saved, so the next
                        // prompt is measured from this day.
                        submitSingleEvent(BottomNoticeUISingleEvent.ShowAutoReceiveFollowTipsEvent(it))
                        HitchSPConfig.instance.getSpHandle(getApplication())
                            .putLong(
                                HitchSPConfig.instance.autoReceiveFollowWechatKey(),
                                DateTime().withTime(0, 0, 0, 0).millis
                            )
                    }
                }
            }
        }
    }

    override fun createInitialUiState(): BottomNoticeState {
        return createState()
    }

    /**
     * Lets Java callers pass a plain UIAction; any action that is not a BottomNoticeUIAction fails
     * the cast with ClassCastException.
     */
    @JvmName("handleUIAction")
    fun handleAction(action: UIAction) {
        handleAction(action as BottomNoticeUIAction)
    }

    /**
     * The bottom-layout and back-to-top actions only forward a single event and change no fields
     * here.
     */
    override fun handleAction(action: BottomNoticeUIAction) {
        when (action) {
            is BottomNoticeUIAction.SyncWeChatNoticeStatusAction -> syncWeChatNoticeStatus()
            is BottomNoticeUIAction.CalculateWeChatNoticeBottomAction -> updateBottomVisibility()
            is BottomNoticeUIAction.WxNoticeOnBottomLayoutAction -> submitSingleEvent(
                BottomNoticeUISingleEvent.WxNoticeOnBottomLayoutEvent(action.show)
            )
            is BottomNoticeUIAction.LayoutBackTopAction -> submitSingleEvent(BottomNoticeUISingleEvent.LayoutBackTopActionEvent)
            is BottomNoticeUIAction.ShowAutoReceiveFollowWechatAction -> showAutoReceiveFollowWechat()
        }
    }

    /**
     * Returns the same BottomNoticeState instance every time, so the UI state carries no data; the
     * bar's state lives in the LiveData fields.
     */
    fun createState(): BottomNoticeState {
        return BottomNoticeState
    }

    /**
     * Holds no value until the first updateBottomVisibility call.
     */
    val bottomVisible = MutableLiveData<Boolean>()
}

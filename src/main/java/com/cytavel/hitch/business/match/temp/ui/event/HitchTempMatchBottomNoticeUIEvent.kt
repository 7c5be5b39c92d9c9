/*
 * A sealed set of UISingleEvent types for the bottom notice area; because the hierarchy is sealed,
 * a when over it can be exhaustive, so adding a subtype makes every such when handle it.
 */
package com.cytavel.hitch.business.match.temp.ui.event

import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchTempMatchBottomNoticeUIEvent : UISingleEvent {
    data class ToastEvent(val msg: String) : HitchTempMatchBottomNoticeUIEvent()
    data class ShowWeChatNoticeEvent(val show: Boolean) : HitchTempMatchBottomNoticeUIEvent()
    data class WeChatNoticeOnBottomLayoutEvent(val newState: Int) : HitchTempMatchBottomNoticeUIEvent()
    data class ShowRetainDialogEvent(val weChatData: WechatNoticeItem) : HitchTempMatchBottomNoticeUIEvent()
    /**
     * Declared as an object, so it carries no data and every emission is the same instance.
     */
    object FinishActivityEvent : HitchTempMatchBottomNoticeUIEvent()
    data class LaunchMiniProgramEvent(val userName: String, val path: String, val miniprogramType: Int) : HitchTempMatchBottomNoticeUIEvent()
    data class ShowAutoReceiveFollowTipsEvent(val noticeItem: WechatNoticeItem) : HitchTempMatchBottomNoticeUIEvent()
}

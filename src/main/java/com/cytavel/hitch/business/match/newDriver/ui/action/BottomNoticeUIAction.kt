/*
 * A closed set of UIAction types for the bottom notice. Most are data-free singletons. Only the
 * layout action carries data, a show flag.
 */
package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

sealed class BottomNoticeUIAction: UIAction {

    object SyncWeChatNoticeStatusAction: BottomNoticeUIAction()

    object CalculateWeChatNoticeBottomAction: BottomNoticeUIAction()

    data class WxNoticeOnBottomLayoutAction(val show: Boolean): BottomNoticeUIAction()

    object LayoutBackTopAction: BottomNoticeUIAction()

    object ShowAutoReceiveFollowWechatAction: BottomNoticeUIAction()
}

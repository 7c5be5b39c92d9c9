/*
 * Sealed set of one-off UI events for the bottom WeChat notice strip. Some are plain signals, and
 * others carry a show flag or the notice item to display.
 */
package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.mvi.core.UISingleEvent

/**
 * Because the class is sealed, a when over these events can cover every case without an else
 * branch.
 */
sealed class BottomNoticeUISingleEvent :UISingleEvent{

    /**
     * 关闭微信关注提示的通知
     * */
    object CloseWeChatFollowTipsEvent :BottomNoticeUISingleEvent()

    /**
     * 微信通知条底部布局情况 控制微信通知条置顶按钮的显示
     * */
    data class WxNoticeOnBottomLayoutEvent(val show:Boolean): BottomNoticeUISingleEvent()
    /**
     * 置顶
     * */
    object LayoutBackTopActionEvent :BottomNoticeUISingleEvent()


    /**
     * 显示自动接单关注公众号提示
     * */
    data class ShowAutoReceiveFollowTipsEvent(val noticeItem: WechatNoticeItem) :BottomNoticeUISingleEvent()

}

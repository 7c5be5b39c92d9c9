/*
 * Defines the closed set of UI actions for the bottom notice, each implementing UIAction;
 * data-carrying actions hold a journey id, an integer layout state or an open flag, while the
 * others are stateless singleton objects.
 */
package com.cytavel.hitch.business.match.temp.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * Sealed, so a when over these actions can be exhaustive without an else branch; adding a subclass
 * makes every such when fail to compile until it is handled.
 */
sealed class HitchTempMatchBottomNoticeUIAction : UIAction {

    //初始化数据
    data class InitDataAction(val journeyId: String) : HitchTempMatchBottomNoticeUIAction()

    /**
     * 同步微信公众号通知状态
     */
    object SyncWeChatNoticeStatusAction : HitchTempMatchBottomNoticeUIAction()

    //显示微信公众号通知
    object ShowWeChatNoticeAction : HitchTempMatchBottomNoticeUIAction()

    //底部布局状态变化
    data class WeChatNoticeOnBottomLayoutAction(val newState: Int) : HitchTempMatchBottomNoticeUIAction()

    //处理微信公众号
    data class HandleWeChatNoticeAction(val open: Boolean) : HitchTempMatchBottomNoticeUIAction()

    // 返回
    object ClickBackAction : HitchTempMatchBottomNoticeUIAction()

    //自动接单关注微信公众号
    object ShowAutoReceiveFollowWechatAction : HitchTempMatchBottomNoticeUIAction()
}

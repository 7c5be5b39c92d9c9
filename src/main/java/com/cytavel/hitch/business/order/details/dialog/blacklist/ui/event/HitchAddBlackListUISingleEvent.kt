package com.cytavel.hitch.business.order.details.dialog.blacklist.ui.event

import com.cytavel.mvi.core.UISingleEvent

/**
 * Describe: 界面更新相关的事件，例如 Toast、导航相关（跳转Activity、关闭页面等）
 */
sealed class HitchAddBlackListUISingleEvent : UISingleEvent {

    /**
     * 加入成功
     * @param [userAdded] 用户是否已加入黑名单
     */
    data class Dismiss(val userAdded: Boolean) : HitchAddBlackListUISingleEvent()

    /**
     * 提示信息
     * @param [message] 提示文本
     */
    data class ShowMessage(val message: String) : HitchAddBlackListUISingleEvent()

    /**
     * 显示加载动画
     */
    object ShowLoading : HitchAddBlackListUISingleEvent()

    /**
     * 取消加载动画
     */
    object DismissLoading : HitchAddBlackListUISingleEvent()

}

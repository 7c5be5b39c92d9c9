/*
 * Sealed set of one-off UI events for the order info area: the auto-take-order switch state,
 * button visibility, the open and close dialogs, and toasts.
 */
package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class OrderInfoUISingleEvent:UISingleEvent {

    /**
     * result holds the switch state as a raw Int, separate from the hasOpen flag.
     */
    data class ShowAutoOrderViewStateEvent(
        /**
         * 自动接单开关状态
         */
        val result: Int,

        /**
         * 是否打开
         */
        val hasOpen: Boolean

    ):OrderInfoUISingleEvent()

    /**
     * 打开或关闭自动接单功能按钮显示控制
     * */
    data class ShowAutoTakingOrderBtnEvent(
        val showAutoTakingOrderBtn:Boolean,

        /**
         * 是否有设置自动接单
         */
        val hasSetAutoTake:Boolean ):OrderInfoUISingleEvent()

    /**
     * 展示开启自动接单弹窗和关闭自动接单弹窗的控制回调
     * */
    data class OpenAutoReceiveOrderEvent(val isOpen:Boolean) :OrderInfoUISingleEvent()

    /**
     * Carries the text of a one-time message.
     */
    data class ToastEvent(val msg:String):OrderInfoUISingleEvent()

}

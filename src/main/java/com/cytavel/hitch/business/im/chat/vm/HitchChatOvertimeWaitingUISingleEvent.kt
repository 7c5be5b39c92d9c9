package com.cytavel.hitch.business.im.chat.vm

import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.mvi.core.UISingleEvent

/**
 * One-off events HitchChatOvertimeWaitingViewModel sends to the chat page.
 */
sealed class HitchChatOvertimeWaitingUISingleEvent : UISingleEvent {
    class ShowLoading(val loadingText: String? = null, val cancelable: Boolean = true) : HitchChatOvertimeWaitingUISingleEvent()
    object HideLoading : HitchChatOvertimeWaitingUISingleEvent()
    class ToastEvent(val content: String?, val needHideOutside: Boolean = false) : HitchChatOvertimeWaitingUISingleEvent()
    class ToastWarningEvent(val content: String?, val needHideOutside: Boolean = false) : HitchChatOvertimeWaitingUISingleEvent()
    class ToastSuccessEvent(val content: String?, val needHideOutside: Boolean = false) : HitchChatOvertimeWaitingUISingleEvent()
    object HLPHPayOrderEvent : HitchChatOvertimeWaitingUISingleEvent()
    /** Pay the overtime-waiting fee through the page's cashier. */
    class OvertimeWaitingDoPlayEvent(val payModel: PrePaymentOrderInfo) : HitchChatOvertimeWaitingUISingleEvent()
}

package com.cytavel.hitch.business.im.chat.vm

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.mvi.core.UIAction

/**
 * What the chat page asks of HitchChatOvertimeWaitingViewModel about the overtime-waiting fee.
 */
sealed class HitchChatOvertimeWaitingUIAction : UIAction {
    /** The passenger order came in; entrySource tells where the page was opened from. */
    class CheckAndShowOvertimeWaitingCreateDialog(
        val passengerOrderDetail: PassengerOrderDetail,
        val entrySource: Int
    ) : HitchChatOvertimeWaitingUIAction()

    object OvertimeWaitingOnPaySuccess : HitchChatOvertimeWaitingUIAction()

    object OvertimeWaitingOnPayFail : HitchChatOvertimeWaitingUIAction()
}

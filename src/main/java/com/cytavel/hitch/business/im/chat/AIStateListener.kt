package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.sse.AISSEState
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType

/** Receives each state of the AI reply stream with the data that came with it. */
interface AIStateListener {
    fun onAiStateUpdate(
        state: AISSEState,
        dataType: HitchImAIDataType?,
        data: List<String>?,
        messageId: String?,
        isFirstFinished: Boolean
    )
}

/** Hands one AI stream state to the chat page's callback for it. */
internal fun onAiStateChanged(
    activity: HitchChatActivity,
    state: AISSEState,
    dataType: HitchImAIDataType?,
    data: List<String>?,
    isFirstFinished: Boolean,
    messageId: String?
) {
    when (state) {
        AISSEState.CONNECTED -> activity.onAiConnected()
        AISSEState.PREPARING -> dataType?.let { activity.onAiDataPreparing(it) }
        AISSEState.GENERATING -> activity.onAiDataGenerating(dataType, data, isFirstFinished)
        AISSEState.COMPLETED -> activity.onAiDataCompleted(dataType, data, messageId)
        AISSEState.CLOSED -> activity.onAiDataClosed()
        AISSEState.CONNECT_FAILED -> activity.onAiConnectFailed()
        AISSEState.ERROR -> activity.onAiDataError()
    }
}

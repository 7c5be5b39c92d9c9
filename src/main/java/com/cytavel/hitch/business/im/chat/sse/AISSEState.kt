package com.cytavel.hitch.business.im.chat.sse

/** The states of one AI reply stream, from connecting to its end. */
enum class AISSEState {
    CONNECTED,
    PREPARING,
    GENERATING,
    COMPLETED,
    CLOSED,
    CONNECT_FAILED,
    ERROR
}

package com.cytavel.hitch.business.im.chat

/** The order states the chat page's order card colours by, as the order status codes. */
object HitchRouteOrderStateType {
    const val CANCELED = -1
    const val FAIL = -2
    const val ALL = 10
    const val TO_START = 20
    const val ON_THE_WAY = 30
    const val STARTING = 50
    const val ARRIVED_DESTINATION = 60
}

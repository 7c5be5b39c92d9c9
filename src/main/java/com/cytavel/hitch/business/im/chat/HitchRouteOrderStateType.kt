package com.cytavel.hitch.business.im.chat
// The numbers below are the codes the server sends and the callers compare against; no file in the project gives them, so they are assumed.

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

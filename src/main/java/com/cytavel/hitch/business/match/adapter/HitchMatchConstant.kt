package com.cytavel.hitch.business.match.adapter

/**
 * Payloads the driver match list sends with notifyItemChanged when a row's start time is to be shown or hidden.
 */
object HitchMatchConstant {
    const val DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE = "driver_order_payload_change_state_visible"
    const val DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE = "driver_order_payload_change_state_gone"
}

package com.cytavel.vehicle.ui.pricereduceview

/**
 * What HLPHPriceReduceAnimView shows for a price pair: the start price waiting to animate, the
 * animation from start to target, or the target price alone.
 */
enum class PriceAnimState {
    READY_TO_ANIMATE,
    START_ANIMATE,
    STATIC_DISPLAY
}

/*
 * Holds a list of order states with hasNext and loadMore flags, which default to empty and false.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.state

data class HitchThroughDriverOrderListState(
    val orderList: List<HitchThroughDriverOrderState> = emptyList(),
    val hasNext: Boolean = false,
    val loadMore: Boolean = false
)

package com.cytavel.userbundle.business.order

/**
 * The signed-in user's pending-payment order state, dropped when the account logs out or is switched.
 * The order pages that kept such state are not in this tree, so nothing is held and clearing has
 * nothing to drop.
 */
object WaitPayOrderUtils {

    @JvmStatic
    fun clear() {
    }
}

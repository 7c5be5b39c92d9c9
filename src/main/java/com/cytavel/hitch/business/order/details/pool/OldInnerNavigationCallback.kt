/*
 * Navigation callback that asks the manager to navigate, toward the start address when
 * isStartAddress is true.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.order.navigation.HitchNavigationManager

internal class OldInnerNavigationCallback(
    private val manager: HitchNavigationManager,
    private val isStartAddress: Boolean,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : (() -> Unit) {
    override fun invoke() {
        // A new fallback holding the fragment is built on each call.
        manager.navigateToDestination(
            isStartAddress,
            callback = OldInnerNavigationFallback(fragment)
        )
    }
}

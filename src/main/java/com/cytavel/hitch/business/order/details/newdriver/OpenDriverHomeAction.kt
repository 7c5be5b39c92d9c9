/*
 * Opens the driver home screen, but only when a block fragment was supplied and the fragment still
 * has a context; otherwise it does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.vehicle.fragment.BlockStyleFragment

class OpenDriverHomeAction(
        val blockFragment: BlockStyleFragment?,
        private val fragment: HitchDriverOrderDetailPreFragment
) {
    fun run() {
        if (blockFragment != null) {
            fragment.context?.let { HitchCommonRouteUtil.openDriverHome(it) }
        }
    }
}

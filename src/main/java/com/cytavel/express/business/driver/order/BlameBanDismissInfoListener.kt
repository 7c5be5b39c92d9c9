/*
 * Tracks PageViewOut.driv_blocked_window through HiUBT whenever a dismiss is reported; the
 * DismissInfo itself is never read.
 */
package com.cytavel.express.business.driver.order

import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo

internal object BlameBanDismissInfoListener : (DismissInfo) -> Unit {
    override fun invoke(it: DismissInfo) {
        // The ?.let skips tracking entirely when the event is null.
        PageViewOut.driv_blocked_window?.let { event -> HiUBT.getInstance().track(event) }
    }
}

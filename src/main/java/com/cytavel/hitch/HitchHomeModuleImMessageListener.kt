/*
 * On every received IM message, calls module.showTabDotAndObserveChange(1) unless tab 3 is the
 * selected one. The message content itself is never read.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.imbundle.db.table.ImMessage

internal class HitchHomeModuleImMessageListener(private val module: HitchHomeModule) : HitchImMessageListener {
    override fun onReceived(msg: ImMessage) {
        if (3 != HitchHomeManager.selectedTab) {
            module.showTabDotAndObserveChange(1)
        }
    }
}

/*
 * Asks the hitch cancel dialog manager to show a dialog from cache on the activity, then asks the
 * express order cancel dialog manager to do the same.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager

internal class CachedCancelDialogShower(private val activity: HitchOrderDetailDriverActivity) {

    suspend operator fun invoke() {
        HitchCancelDialogManager.showDialogFromCache(activity, 3)
        ExpressOrderCancelDialogManager.showDialogFromCache(activity)
    }

}

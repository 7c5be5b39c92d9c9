/*
 * Opens the driver cancellation-rule page in the hitch web container when invoked; the dialog
 * argument is ignored and is not dismissed here.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

class ConsoleOpenCancelRuleAction internal constructor(private val activity: HitchDriverPreOrderDetailActivity) : Function1<EasyBikeDialog, Unit> {
    override fun invoke(dialog: EasyBikeDialog) {
        HitchWebStarter.startUrl(activity, HitchH5Helper.getDriverCancelRuleUrl(activity))
    }
}

package com.cytavel.hitch.business.order.details.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * 取消规则
 */
internal class OpenCancelRuleAction(private val activity: HitchOrderDetailPassengerPreActivity) : (EasyBikeDialog) -> Unit {

    /**
     * Opens the passenger cancel-rule page; the dialog argument is not used, so this callback does
     * not close it.
     */
    override fun invoke(dialog: EasyBikeDialog) {
        HitchWebStarter.instance.startUrl(activity, HitchH5Helper.getPaxCancelRuleUrl(activity))
    }
}

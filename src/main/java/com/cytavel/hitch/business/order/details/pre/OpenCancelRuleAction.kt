/*
 * A dialog callback that ignores the dialog it receives and opens the passenger cancel rule URL in
 * a web page, using the held activity as context.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 *
 * @description 点击后打开H5页面
 */
internal class OpenCancelRuleAction(private val activity: HitchOrderDetailPassengerPreActivity) :
    (EasyBikeDialog) -> Unit {
    override fun invoke(it: EasyBikeDialog) {
        // The dialog is not dismissed here, and the URL is built anew from the activity each time
        // the callback fires.
        HitchWebStarter.startUrl(activity, HitchH5Helper.getPaxCancelRuleUrl(activity))
    }
}

/*
 * Works as a one-argument function, so it can serve as an EasyBikeDialog click callback that opens
 * the invite web page.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * 邀请弹窗点击：打开对应的 H5 页面
 *
 */
internal class PassengerPreInviteWebHandler(
    private val activity: HitchOrderDetailPassengerPreActivity
) : Function1<EasyBikeDialog, Unit> {
    override fun invoke(it: EasyBikeDialog) {
        // The dialog argument is ignored, and the URL is built from the held activity.
        HitchWebStarter.openUrl(
            activity,
            HitchH5Helper.getInviteUrl(activity)
        )
    }
}

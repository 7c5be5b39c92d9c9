/*
 * Dialog callback that opens the driver cancel-rule web page. The URL comes from the presenter's
 * context, the page starts from ctx, and the dialog is not dismissed.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class ShowDriverCancelRuleAction(
    val ctx: Context,
    val presenter: HitchDriverSuccessPresenterImplV2
) : (EasyBikeDialog) -> Unit {

    override fun invoke(it: EasyBikeDialog) {
        HitchWebStarter.startUrl(
            ctx, HitchH5Helper.getDriverCancelRuleUrl(presenter.context)
        )
    }
}

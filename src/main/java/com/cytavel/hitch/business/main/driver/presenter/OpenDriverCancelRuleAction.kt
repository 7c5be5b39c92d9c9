/*
 * Dialog action that opens the driver cancel-rule web page in the given context. The page URL is
 * built from the presenter's context, and the dialog is left open.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class OpenDriverCancelRuleAction(
    private val context: Context,
    private val presenter: HitchDriverSuccessPresenterImplV1
) : (EasyBikeDialog) -> Unit {

    override fun invoke(dialog: EasyBikeDialog) {
        HitchWebStarter.startUrl(
            context,
            HitchH5Helper.getDriverCancelRuleUrl(presenter.presenterContext)
        )
    }
}

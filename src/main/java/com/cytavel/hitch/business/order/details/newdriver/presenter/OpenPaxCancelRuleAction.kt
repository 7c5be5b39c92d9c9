/*
 * Opens the page whose URL getPaxCancelRuleUrl builds from the presenter's context, through the
 * shared web starter instance.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * 打开 H5 页面
 */
class OpenPaxCancelRuleAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl
) : () -> Unit {

    override fun invoke() {
        HitchWebStarter.instance.startUrl(
            impl.context, HitchH5Helper.getPaxCancelRuleUrl(impl.context)
        )
    }
}

/*
 * Starts driver IM chat on tap; when the callback blocks fragment clicks it shows a toast instead,
 * otherwise it resets the red dot to 0 and opens IM.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitchplatform.utils.showToast

/**
 *
 * @property view HitchDriverOrderPreView
 * @constructor 点击发起IM沟通
 */
class MatchDetailClickAction(private val view: HitchDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        if (view.callBack?.blockFragmentClickEvent(false) == true) {
            view.context?.showToast("你由于使用不合规抢单软件，你无法发起沟通")
        } else {
            view.resetRedDot(0)
            view.callBack?.driverIM()
        }
    }
}

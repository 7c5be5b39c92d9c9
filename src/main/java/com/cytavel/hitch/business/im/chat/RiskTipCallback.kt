/*
 * Adapts a risk-tip request into a function of tip item and message id that asks the activity's
 * presenter to show it.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData

internal class RiskTipCallback(private val activity: HitchChatActivity): (HitchImMessageData.RiskTipItem, String) -> Unit {
    override fun invoke(tipItem: HitchImMessageData.RiskTipItem, msgId: String) {
        activity.presenter.showRiskTip(tipItem, msgId)
    }
}

/*
 * Dismisses the image tip bubble on tap. It logs the click, hides the bubbleImTip view, then
 * writes true under driverSendExpressPicTipKey through HitchSPConfig, so the dismissal outlives
 * this view instance.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout

internal class ImPhotoTipsAction(private val view: ExpressDriverOrderPreView) : () -> Unit{
    override fun invoke() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.IM_CLICK_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS
        )
        view.findViewById<BubbleLinearLayout>(R.id.bubbleImTip).makeGone()
        HitchSPConfig.getSpHandle(view.context).putBoolean(HitchSPConfig.driverSendExpressPicTipKey(), true)
    }
}

/*
 * Opens the journey page and logs the click, but only when the activity reports its arrow as
 * visible; otherwise a tap does nothing.
 */
package com.cytavel.hitch.business.im.chat

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.isVisible

internal class ImJourneyTrack(private val activity: HitchChatActivity) : () -> Unit {

    override fun invoke() {
        if (activity.isArrowVisible()){
            activity.apply {
                getOrderJump().jumpToJourney(getPresenter().statusCode, getPresenter().unreadCount, getPresenter().driverOrderId, getPresenter().pageIndex, getPresenter().currentTip, getPresenter().messageCount, getPresenter().hitchPercent)
                // The extra entries go into the map that trackParams returns; ver is "1" only when
                // the top order card view exists and is visible, otherwise "0".
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_JOURNEY, getPresenter().trackParams.apply {
                    put("order_status", "${getPresenter().pageIndex}")
                    put("ver", if (findViewById<View>(R.id.llTopOrderCard)?.isVisible() == true) "1" else "0")
                    put("user_role", "${getPresenter().unreadCount}")
                })
            }
        }
    }

}

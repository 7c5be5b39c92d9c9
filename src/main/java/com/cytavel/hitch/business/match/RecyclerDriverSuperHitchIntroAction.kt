/*
 * Sends a click event for the super-hitch intro: the common-address event when the activity's
 * fromType is 4, and the order event for any other value.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class RecyclerDriverSuperHitchIntroAction(
    private val activity: HitchMatchDriverActivity
) : Function0<Unit> {
    override fun invoke() {
        val eventId =
            if(4 == activity.fromType){
                HitchClickUbtLogValues.CLICK_DRIVER_SUPER_HITCH_COMMON_ADDRESS_INTRO
            }else{
                HitchClickUbtLogValues.CLICK_DRIVER_SUPER_HITCH_ORDER_INTRO
            }
        HitchUbt.onEvent(activity,eventId)
    }
}

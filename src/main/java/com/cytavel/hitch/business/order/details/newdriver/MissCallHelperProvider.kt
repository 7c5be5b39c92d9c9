/*
 * Builds a new missed-call helper on every call; no instance is cached or shared.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.im.call.HitchImMissCallHelper

object MissCallHelperProvider : Function0<HitchImMissCallHelper> {
    override fun invoke(): HitchImMissCallHelper {
        return HitchImMissCallHelper()
    }
}

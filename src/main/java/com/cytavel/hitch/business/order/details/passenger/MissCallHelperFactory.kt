/*
 * Supplies a new HitchImMissCallHelper on each call, so callers never share one instance.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.im.call.HitchImMissCallHelper

internal object MissCallHelperFactory : () -> HitchImMissCallHelper {

    override fun invoke(): HitchImMissCallHelper = HitchImMissCallHelper()
}

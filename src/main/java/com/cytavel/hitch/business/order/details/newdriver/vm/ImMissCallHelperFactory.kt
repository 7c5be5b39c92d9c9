package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.im.call.HitchImMissCallHelper

internal object ImMissCallHelperFactory:  () -> HitchImMissCallHelper{
    override fun invoke(): HitchImMissCallHelper {
        return HitchImMissCallHelper()
    }
}

/*
 * Stateless singleton function that records one click tracking event when the multi-seat guide
 * bubble is closed.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.HitchClickUbtLogValues

/**
 * 多座位引导气泡关闭时的点击埋点
 */
internal object ShowMoreSeatsCloseTracker : Function0<Unit> {
    override fun invoke() {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEVEN_GUIDE_CLOSE)
    }
}

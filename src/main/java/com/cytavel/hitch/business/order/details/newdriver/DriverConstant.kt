package com.cytavel.hitch.business.order.details.newdriver

/** Keys the driver order detail pages read from their arguments. */
object DriverConstant {
    /** Whether the page shows the fatigue driving feature. */
    const val INTENT_FATIGUE_FEATURE = "intent_fatigue_feature"
}

/*
 * Handles the guide closing by clearing the activity's guide reference and storing true under
 * driverRouteSelectGuideKey(). onShown does nothing.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder

class HitchMatchDriverGuideVisibilityListener(
    private val activity: HitchMatchDriverActivity
) : GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {
    }

    override fun onDismiss() {
        // With the guide cleared, a later ivKnow click finds no guide to dismiss.
        activity.guide = null
        HitchSPConfig.getSpHandle(activity)
            .putBoolean(HitchSPConfig.driverRouteSelectGuideKey(), true)
    }
}

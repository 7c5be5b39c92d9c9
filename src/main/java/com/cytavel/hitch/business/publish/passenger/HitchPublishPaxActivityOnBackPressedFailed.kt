/*
 * Finishes the activity whenever the advert centre's onBlocked callback fires, ignoring the error
 * code.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.advertbundle.AdvActivityCenter

internal class HitchPublishPaxActivityOnBackPressedFailed(private val activity: HitchPublishPaxActivity) :
    AdvActivityCenter.ActivityBlockCallback {
    override fun onBlocked(errorCode: Int) {
        activity.finish()
    }
}

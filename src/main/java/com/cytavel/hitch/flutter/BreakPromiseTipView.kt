/*
 * Shows the break-promise rules dialog for a passenger order with fixed arguments; a null order id
 * is passed on unchanged.
 */
package com.cytavel.hitch.flutter

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils

internal suspend fun showBreakPromiseTipView(
    activity: FragmentActivity,
    passengerOrderId: String?
) {
    HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
        activity,
        1,
        passengerOrderId,
        checkSource = "2"
    )
}

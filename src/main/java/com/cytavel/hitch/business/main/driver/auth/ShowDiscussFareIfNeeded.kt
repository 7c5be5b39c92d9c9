/*
 * Shows the discuss-fare success-order dialog only when the fragment's acrossPaxDestinationShown
 * flag is set.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager

suspend fun showDiscussFareIfNeeded(fragment: HitchDriverAuthSuccessFragmentV1) {
    // If the fragment has no context, the function returns without showing anything.
    val context = fragment.context ?: return
    if (fragment.acrossPaxDestinationShown) {
        HitchDriverDiscussFareManager.showDiscussFareSuccessOrderDialog(context)
    }
}

/*
 * Shows the discuss-fare success dialog only while the fragment's isPendingRefresh flag is set,
 * and requireContext makes run throw if the fragment is detached.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager

internal class DiscussFareSuccessOrderCheck(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
) {

    suspend fun run() {
        if (fragment.isPendingRefresh) {
            HitchDriverDiscussFareManager.showDiscussFareSuccessOrderDialog(fragment.requireContext())
        }
    }

}

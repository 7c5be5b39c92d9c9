/*
 * Callback that sends the driver to the driver home when a non-null BlockStyleFragment is
 * delivered; null does nothing.
 */
package com.cytavel.hitch.business.match

import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.vehicle.fragment.BlockStyleFragment

/**
 * @see HitchMatchDriverActivity.onCreate
 */
internal class BlockFragmentCallback(
    private val activity: HitchMatchDriverActivity
) : (BlockStyleFragment?) -> Unit {
    override fun invoke(blockFragment: BlockStyleFragment?) {
        // Navigation waits until the activity is resumed and is dropped if its lifecycle is
        // destroyed first.
        activity.lifecycleScope.launchWhenResumed {
            if (blockFragment != null) {
                HitchCommonRouteUtil.openDriverHome(activity)
            }
        }
    }

}

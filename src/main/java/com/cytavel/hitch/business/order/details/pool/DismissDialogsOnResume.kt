/*
 * Starts the delayed dialog dismissal, which runs only while the fragment is at least resumed.
 */
package com.cytavel.hitch.business.order.details.pool

import androidx.lifecycle.lifecycleScope

private fun HitchDriverPoolAfterOrderDetailFragment.dismissDialogsOnResume() {
    lifecycleScope.launchWhenResumed {
        dismissDialogsLater()
    }
}

/*
 * Click handler object for the security-center entry. When the fragment allows the click, it logs
 * it and launches openSecurityCenter in the fragment's lifecycleScope, which cancels that
 * coroutine once the lifecycle is destroyed.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class SecurityCenterClickAction(private val fragment: HitchPassengerMainFragmentNew) : () -> Unit {
    override fun invoke() {
        if (fragment.isClickAllowed()) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_SAFE_CENTER)
            fragment.lifecycleScope.launch {
                fragment.openSecurityCenter()
            }
        }
    }
}

/*
 * Opens the security center with the host activity, the child fragment manager and the value 1.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager

internal suspend fun HitchPassengerMainFragmentNew.openSecurityCenter() {
    HitchSecurityCenterManager.startSecurityCenter(requireActivity(), childFragmentManager, 1)
}

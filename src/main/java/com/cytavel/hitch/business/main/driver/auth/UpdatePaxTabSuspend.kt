/*
 * Suspend wrapper that only calls fragment.updatePaxTab with type.
 */
package com.cytavel.hitch.business.main.driver.auth

suspend fun updatePaxTabSuspend(fragment: HitchDriverAuthSuccessFragmentV1, type: Int) =
    fragment.updatePaxTab(type)

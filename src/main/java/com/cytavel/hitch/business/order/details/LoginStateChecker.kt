/*
 * Suspending check that returns the activity's login state via isLoggedIn.
 */
package com.cytavel.hitch.business.order.details

internal class LoginStateChecker(private val activity: HitchOrderDetailDriverActivity) {

    suspend operator fun invoke(): Boolean = activity.isLoggedIn()

}

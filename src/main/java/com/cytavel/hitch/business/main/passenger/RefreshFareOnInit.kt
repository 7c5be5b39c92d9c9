/*
 * Function object that runs an immediate fare refresh when invoked.
 */
package com.cytavel.hitch.business.main.passenger

internal object RefreshFareOnInit : () -> Unit {
    override fun invoke() {
        HitchPassengerDiscussFareManager.refreshFare()
    }
}

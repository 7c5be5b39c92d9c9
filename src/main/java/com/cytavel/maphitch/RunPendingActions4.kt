/*
 * Runs all cleanup actions and then all reset actions, in that order, but only while the fragment
 * is on a trip.
 */
package com.cytavel.maphitch

internal class RunPendingActions4(private val fragment: HitchDriverOrderDetailMapFragment) :
    () -> Unit {
    override fun invoke() {
        if (fragment.isOnTrip) {
            fragment.cleanupActions.forEach {
                it.run()
            }
            fragment.resetActions.forEach {
                it.run()
            }
        }
    }
}

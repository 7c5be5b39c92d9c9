/*
 * Finishes the settings fragment's host activity, and does nothing when the fragment has no
 * activity.
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class FinishActivityAction(private val fragment: HitchAutoTakeOrderSettingsFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.finish()
    }
}

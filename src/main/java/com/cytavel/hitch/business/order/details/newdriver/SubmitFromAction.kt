/*
 * Calls the settings fragment's submit each time it is invoked.
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class SubmitFromAction(private val fragment: HitchAutoTakeOrderSettingsFragment) : () -> Unit {
    override fun invoke() {
        fragment.submit()
    }
}

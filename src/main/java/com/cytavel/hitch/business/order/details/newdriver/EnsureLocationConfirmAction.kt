/*
 * Callback that wraps EnsureLocationPermissionAction for the same dialog and hands it to
 * runNoQuickClick instead of invoking it directly.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

internal class EnsureLocationConfirmAction(private val dialog: HitchRequireLocationRecordDialog) : () -> Unit {
    override fun invoke() {
        runNoQuickClick(f = EnsureLocationPermissionAction(dialog))
    }

}

/*
 * Callback that opens the app's permission settings screen through AndPermission.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.yanzhenjie.permission.AndPermission

internal class AllowLocationPermissionAction(private val dialog: HitchRequireLocationRecordDialog) : () -> Unit {
    override fun invoke() {
        // Does nothing when the dialog has no context.
        dialog.context?.let { AndPermission.with(it).runtime().setting().start() }
    }

}

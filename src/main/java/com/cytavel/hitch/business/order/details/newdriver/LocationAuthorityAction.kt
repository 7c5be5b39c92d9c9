/*
 * Callback that reports record-auth status (1, 1) with the journey id, stores 1 under the
 * require-location dialog key, and may open permission settings.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

internal class LocationAuthorityAction(
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val nativeAllAuthority: Boolean,
    private val dialog: HitchRequireLocationRecordDialog,
) : () -> Unit {
    override fun invoke() {
        fragment.uploadRecordAuthStatic(1, 1, fragment.presenter.driverMatchInfo?.matchOrder?.journeyId.orEmpty())
        // Skipped when the fragment has no host activity, so the flag is not written then.
        fragment.getHostActivity()?.let { it ->
            HitchSPConfig.instance
                .getSpHandle(it)
                .putInt(HitchSPConfig.instance.requireLocationRecordDialogKey, 1)
        }
        // When nativeAllAuthority is true, only the report and flag write happen.
        if (nativeAllAuthority.not()) {
            runNoQuickClick(block = AllowLocationPermissionAction(dialog))
        }
    }

}

/*
 * Handles a ShowRequireLocationRecordDialog event by submitting UploadRecordAuth(1, 1) and writing
 * 1 under the dialog's preference key; when nativeAllAuthority is false, it also opens permission
 * settings.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitchplatform.utils.runNoQuickClick

class ConsoleShowRecordDialogAction(
    private val activity: HitchDriverPreOrderDetailActivity,
    private val event: HitchDriverPreUIEvent.ShowRequireLocationRecordDialog
) : () -> Unit {
    override fun invoke() {
        activity.consoleVM.submitAction(HitchDriverPreUIAction.UploadRecordAuth(1, 1))
        // The dialog's preference key is set to 1 on every invocation, whatever the permission
        // state.
        HitchSPConfig.instance.getSpHandle(activity)
            .putInt(HitchSPConfig.instance.requireLocationRecordDialogKey(), 1)
        // Settings open through runNoQuickClick only when not every native permission is held.
        if (!event.nativeAllAuthority) {
            runNoQuickClick(f = ConsoleAndPermissionAction(activity))
        }
    }
}

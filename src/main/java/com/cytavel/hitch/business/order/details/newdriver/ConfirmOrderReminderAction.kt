/*
 * Click callback for the driver receive-order reminder dialog that acts only on click type 3. For
 * that type it opens the break-promise rules dialog for the matched journey, passing the
 * fragment's pool type and receive product code. Every other click type is ignored.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderReminderDialog
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils

private class ConfirmOrderReminderAction(
    private val dialog: HitchDriverReceiveOrderReminderDialog,
    private val fragment: HitchDriverOrderDetailPreFragment
) : (Int) -> Unit {
    override fun invoke(clickType: Int) {
        when (clickType) {
            3 -> {
                // Skipped when the dialog has no activity; launchWhenCreated holds the call until
                // the activity's lifecycle is at least CREATED.
                dialog.activity?.let { activity ->
                    activity.lifecycleScope.launchWhenCreated {
                        HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
                            activity,
                            2,
                            fragment.presenter.getDriverMatchInfo()?.matchOrder?.journeyId,
                            fragment.getPoolType(),
                            fragment.getPresenter().getReceiveProductCode(),
                            source = "6"
                        )
                    }
                }
            }
        }
    }
}

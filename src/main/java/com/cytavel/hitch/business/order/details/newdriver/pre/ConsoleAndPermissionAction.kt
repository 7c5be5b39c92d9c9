/*
 * When invoked, opens the app's runtime permission settings screen for the pre-order activity
 * through AndPermission.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.yanzhenjie.permission.AndPermission

class ConsoleAndPermissionAction(
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {
    override fun invoke() {
        AndPermission.with(activity)
            .runtime()
            .setting()
            .start()
    }
}

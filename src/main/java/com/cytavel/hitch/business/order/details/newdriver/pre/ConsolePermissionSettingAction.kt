/*
 * Opens the runtime-permission settings screen through AndPermission for the activity, so the user
 * can change permissions there.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.yanzhenjie.permission.AndPermission

class ConsolePermissionSettingAction internal constructor(private val activity: HitchDriverPreOrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        AndPermission.with(activity).runtime().setting().start()
    }
}

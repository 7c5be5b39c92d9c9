package com.cytavel.hitch.business.main.passenger

import android.content.Context
import com.cytavel.hitch.business.route.passenger.edit.HitchPaxEditCommonRouteActivity
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchPassengerMainFragmentNew.commonAddressClick(ctx: Context) {
    // Only the login check runs on Dispatchers.IO; either screen is opened back on the caller's
    // context.
    if (withContext(Dispatchers.IO) { commonAddressLoginCheck() }) {
        HitchPaxEditCommonRouteActivity.open(ctx, type = 0, source = 1)
    } else {
        LoginActivity.startLogin(ctx)
    }
}

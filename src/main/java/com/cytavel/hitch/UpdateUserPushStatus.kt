/*
 * Reports the user's notification switch to the backend, and quietly returns when the app context
 * or push token is missing.
 */
package com.cytavel.hitch

import android.annotation.SuppressLint
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo

@SuppressLint("Hitch-Rule-AppContext")
suspend fun updateUserPushStatus() {
    val context = HitchHomeModule.context ?: return
    val pushToken = loadUserPushToken().ifEmpty { return }
    val isUserPushEnabled = isUserPushEnabled(context)
    // Skip the report when token and push switch are unchanged since the last success
    val hash = (pushToken + isUserPushEnabled).hashCode()
        .toString()
        .takeIf { it != HitchSp.hitchCache.pushStatusHash }
        ?: return
    // The hash is stored only after a success, so a failed report is retried on the next call.
    HitchAuxiliaryRepo.updateUserPushStatus(pushStatus = isUserPushEnabled)
        .takeIf { it.isSuccess }
        ?.run { HitchSp.hitchCache.pushStatusHash = hash }
}

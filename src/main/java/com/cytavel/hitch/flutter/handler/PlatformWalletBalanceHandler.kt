/*
 * Opens the balance detail page through ModuleManager with an action string, null and 0; Flutter
 * params are ignored and true is always returned.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import kotlinx.coroutines.CoroutineScope

class PlatformWalletBalanceHandler : IHitchFlutterUrlHandler {
    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        ModuleManager.start(context, "action.user.jump.balance.detail", null, 0)
        return true
    }
}

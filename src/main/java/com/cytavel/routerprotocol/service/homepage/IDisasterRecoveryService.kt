package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * A business module's hook, found through the router's services, that clears its own state when
 * the app recovers from repeated start crashes.
 */
interface IDisasterRecoveryService {
    fun onDisasterRecovery(context: Context)
}

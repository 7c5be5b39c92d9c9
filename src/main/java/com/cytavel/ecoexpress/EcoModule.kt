package com.cytavel.ecoexpress

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule

/**
 * The eco express module's entry, started by ConstrictModule. Its screens and handlers are reached
 * through the router tables; nothing in the module waits on a start step of its own.
 */
class EcoModule : IModule {
    override fun initialize(application: Application, bundle: Bundle?) {
    }
}

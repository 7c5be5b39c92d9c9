package com.cytavel.middle.securitycenter

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.ModuleAdapter

/**
 * The shared security centre's module entry, which the router hands out as an IModule and an
 * ILazyModule. The centre's pages, recorder and services start when they are first asked for, so
 * the app's start has nothing more for it to set up.
 */
class SecurityCenterModule : ModuleAdapter() {

    override fun initialize(application: Application?, bundle: Bundle?) {
    }
}

/*
 * Registers this class with the router, through the annotation, both as an IModule and as an
 * IHomePageLoadService. initialize stores the application as the shared app context only when none
 * is set yet, and then registers ExpressServiceDependency. afterHomePageLoad subscribes to
 * loginOrOutState when it gets a non-null context. The subscription keeps only State.Login
 * emissions and is collected in GlobalScope, so it keeps running after this call returns.
 */
package com.cytavel.express

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.express.wmrouter.ExpressServiceDependency
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.ContextProvider
import com.cytavel.vehicle.ext.State
import com.cytavel.vehicle.ext.loginOrOutState
import com.sankuai.waimai.router.annotation.RouterService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@RouterService(interfaces = [IModule::class, IHomePageLoadService::class])
class ExpressModule : IModule, IHomePageLoadService {
    override fun afterHomePageLoad(context: Context?) {
        CoroutineScope(Dispatchers.IO).launch {
        }
        // With a null context no login subscription is made.
        context ?: return
        loginOrOutState(context)
            .filter { loginState -> loginState == State.Login }
            .onEach { }
            .launchIn(GlobalScope)
    }

    override fun initialize(application: Application, bundle: Bundle) {
        // Checking first keeps an app context that was set earlier instead of replacing it.
        if (ContextProvider.getAppContext() == null) ContextProvider.setAppContext(application)
        ExpressServiceDependency.register()
    }
}

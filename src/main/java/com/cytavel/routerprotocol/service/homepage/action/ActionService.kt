package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/** The hub that hands an action to the [ActionHandler]s that intercept it (the router hands out ActionServiceImpl). */
interface ActionService {

    fun sendAction(context: Context?, action: Action?)
}

package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context
import com.cytavel.router.HelloRouter

/** The action hub: every handler the router lists is asked, and each that intercepts the action receives it. */
class ActionServiceImpl : ActionService {

    override fun sendAction(context: Context?, action: Action?) {
        for (handler in HelloRouter.getServices(ActionHandler::class.java)) {
            if (handler.onInterceptAction(context, action)) {
                handler.onReceivedAction(context, action, this)
            }
        }
    }
}

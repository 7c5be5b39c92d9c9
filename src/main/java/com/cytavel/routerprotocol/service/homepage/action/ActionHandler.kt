package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/**
 * A handler of the actions sent through [ActionService]: each one the router lists under this type
 * is asked in turn, and the ones that intercept an action receive it.
 */
interface ActionHandler {

    fun onInterceptAction(context: Context?, action: Action?): Boolean

    /** [actionService] is the hub that delivered the action, for sending on the actions it leads to. */
    fun onReceivedAction(context: Context?, action: Action?, actionService: ActionService)
}

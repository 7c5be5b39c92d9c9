/*
 * Fluent holder for an action key and a Bundle of params. Each with-call overwrites its value and
 * returns the same instance, and a value that was never set reads as null.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

class Action {
    private var params:Bundle? = null
    private var actionKey:String? = null

    fun withParams(bundle:Bundle):Action{
        this.params = bundle
        return this
    }

    fun withActionKey(actionKey:String):Action{
        this.actionKey = actionKey
        return this
    }

    fun getActionKey(): String? {
        return actionKey
    }

    fun getParams(): Bundle? {
        return params
    }
}

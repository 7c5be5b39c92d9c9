/*
 * Resolves a URL's host to a handler in the registry given by setRegistry and lets that handler
 * open it. Returns false without calling anything when neither a specific nor a global handler
 * exists.
 */
package com.cytavel.flutter.router.navigator

import android.content.Context
import com.cytavel.flutter.router.URL
import com.cytavel.flutter.router.registry.FRouterDefaultRegistry

object FRouterDefaultNavigator : FRouterNavigator {


    private lateinit var registry: FRouterDefaultRegistry


    fun setRegistry(registry: FRouterDefaultRegistry) = this.apply { FRouterDefaultNavigator.registry = registry }

    override fun open(context: Context, url: URL, code: Int): Boolean {
        return if (registry.canHandle(url.host)) {
            val handler = registry.getHandler(url.host)
            handler.open(context, url, code)
        } else false
    }
}

/*
 * Single entry point for routing. Registration calls go straight to FRouterDefaultRegistry, and
 * open calls go to FRouterDefaultNavigator, which looks up handlers in that same registry. Both
 * delegates are Kotlin objects, so anything registered here is shared with code that uses them
 * directly. A URL is routed by its host, and open returns false when no handler is registered for
 * it.
 */
package com.cytavel.flutter.router

import android.content.Context
import com.cytavel.flutter.router.navigator.FRouterDefaultNavigator
import com.cytavel.flutter.router.navigator.FRouterNavigator
import com.cytavel.flutter.router.registry.FRouterDefaultRegistry
import com.cytavel.flutter.router.registry.FRouterHandler
import com.cytavel.flutter.router.registry.FRouterRegistry

object FRouter : FRouterNavigator, FRouterRegistry {

    /**
     * @see FRouterRegistry
     */
    private val registry = FRouterDefaultRegistry


    /**
     * @see FRouterNavigator
     */
    private val navigator = FRouterDefaultNavigator.setRegistry(registry)


    /**
     * @see FRouterRegistry#registerGlobal
     */
    override fun registerGlobal(handler: FRouterHandler) {
        registry.registerGlobal(handler)
    }

    /**
     * @see FRouterRegistry#unregister
     */
    override fun unregister(url: String) {
        registry.unregister(url)
    }

    /**
     * @see FRouterRegistry#unregisterHandler
     */
    override fun unregisterHandler(handler: FRouterHandler) {
        registry.unregisterHandler(handler)
    }

    /**
     * @see FRouterRegistry#register(String, FRouterHandler)
     */
    override fun register(url: String, handler: FRouterHandler) {
        registry.register(url, handler)
    }

    /**
     * @see FRouterRegistry#register(Set<String>, FRouterHandler)
     */
    override fun register(urls: Set<String>, handler: FRouterHandler) {
        registry.register(urls, handler)
    }

    /**
     * @see FRouterNavigator#open(Context, URL)
     */
    override fun open(context: Context, url: URL): Boolean {
        // Goes through the interface default, so the handler receives request code 0.
        return navigator.open(context, url)
    }

    /**
     * @see FRouterNavigator#open(Context, URL, int)
     */
    override fun open(context: Context, url: URL, code: Int): Boolean {
        return navigator.open(context, url, code)
    }
}

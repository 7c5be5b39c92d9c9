package com.cytavel.flutter.router.registry

/**
 * Register and unregister method
 */
interface FRouterRegistry {

    /**
     * register a [handler] for every url that has no handler of its own
     */
    fun registerGlobal(handler: FRouterHandler)

    /**
     * unregister [url] as key
     */
    fun unregister(url: String)

    /**
     * register a [handler] that can handle this [url]
     */
    fun register(url: String, handler: FRouterHandler)

    /**
     * register a [handler] for all [urls]
     */
    fun register(urls: Set<String>, handler: FRouterHandler)


    /**
     * unregister all urls of [handler]
     */
    fun unregisterHandler(handler: FRouterHandler)
}

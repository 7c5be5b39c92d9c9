/*
 * Keeps one map from url key to handler, and stores the global handler under a reserved key in
 * that same map. Lookups prefer an exact key and fall back to the global entry, and registering a
 * key again replaces its handler.
 */
package com.cytavel.flutter.router.registry

object FRouterDefaultRegistry : FRouterRegistry {

    /**
     * registeredHandlers
     */
    private val handlers = mutableMapOf<String, FRouterHandler>()


    private fun MutableMap<String, FRouterHandler>.removeKey(key: String) {
        this.remove(key)
    }

    private fun MutableMap<String, FRouterHandler>.putForUrls(key: Set<String>, value: FRouterHandler) {
        key.forEach {
            this[it] = value
        }
    }

    /**
     * @see FRouterRegistry#registerGlobal
     */
    override fun registerGlobal(handler: FRouterHandler) {
        register(GLOBAL_KEY, handler)
    }

    /**
     * @see[FRouterRegistry#unregister]
     */
    override fun unregister(url: String) {
        handlers.removeKey(url)
    }

    /**
     *@see[FRouterRegistry#register(String)]
     */
    override fun register(url: String, handler: FRouterHandler) {
        register(setOf(url), handler)
    }

    /**
     *@see[FRouterRegistry#register(Set<String>)]
     */
    override fun register(urls: Set<String>, handler: FRouterHandler) {
        handlers.putForUrls(urls, handler)
    }

    /**
     * @see[FRouterRegistry#unregisterHandler(FRouterHandler)]
     */
    override fun unregisterHandler(handler: FRouterHandler) {
        // filter builds a separate map, so removing from handlers while iterating the copy does
        // not disturb the iteration. Handlers are matched by equals, and the global entry is
        // removed too if it holds this handler.
        handlers.filter {
            it.value == handler
        }.forEach {
            unregister(it.key)
        }
    }

    /**
     * if this [url] can be handled by a registered handler
     */
    fun canHandle(url: String): Boolean {
        return handlers.contains(GLOBAL_KEY) || handlers.contains(url)
    }

    /**
     * get registered [handler] of given [url]
     */
    fun getHandler(url: String): FRouterHandler {
        // Example: after register("a", h) and registerGlobal(g), "a" gives h and "b" gives g. It
        // throws only when neither entry exists, which canHandle rules out.
        return handlers[url] ?: handlers[GLOBAL_KEY] ?: throw IllegalArgumentException("$url is no registry handler")
    }

    private const val GLOBAL_KEY = "FRouterRegistry#GLOBAL"
}

package com.cytavel.router

import android.content.Context
import com.sankuai.waimai.router.Router

/**
 * The app's router: builds and starts requests, and hands out the services registered under an
 * interface (and a key).
 */
object HelloRouter {

    @JvmStatic
    fun build(context: Context?, uri: String?): HelloUriRequest = HelloUriRequest(context, uri)

    @JvmStatic
    fun navigate(context: Context?, uri: String?) = build(context, uri).start()

    /** The first service registered under the interface, or null. */
    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? = getServices(clazz).firstOrNull()

    @JvmStatic
    fun <T> getService(clazz: Class<T>, key: String?): T? = Router.getService(clazz, key)

    @JvmStatic
    fun <T> getServices(clazz: Class<T>): MutableList<T> = Router.getAllServices(clazz)
}

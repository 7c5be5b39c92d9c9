/*
 * Builds a registry once, on first use, from the MopedRouteRegiest-annotated String fields of
 * MopedProtocolConfig. It holds each field's path, plus a map from every declared alias to that
 * path. The three lookups answer from these collections only.
 */
package com.cytavel.moped.platform.route

import com.cytavel.routerprotocol.service.ebike.annotions.MopedRouteRegiest
import com.cytavel.routerprotocol.service.ebike.config.MopedProtocolConfig

object MopedProtocolUtils {

    private val interceptMap: MutableMap<String, String> = mutableMapOf()
    private val registeredPaths: MutableList<String> = mutableListOf()

    init {
        try {
            MopedProtocolConfig.javaClass.fields.forEach { field ->
                if (field.type == String::class.java) {
                    field.getAnnotation(MopedRouteRegiest::class.java)?.also { annotation ->
                        annotation.intercepts.forEach { intercept ->
                            interceptMap[intercept] = field[field.name] as String
                        }
                        registeredPaths += field[field.name] as String
                    }
                }
            }
        } catch (e: Exception) {
            // A reflection failure is only printed. Whatever was collected before it stays, and
            // later lookups miss the rest.
            e.printStackTrace()
        }
    }

    fun getRouteTarget(path: String?) = interceptMap[path]

    //只有通过注解注册过的路径才算
    fun isRegistered(path: String?) = registeredPaths.contains(path)

    fun isIntercepted(path: String?) = interceptMap.containsKey(path)
}

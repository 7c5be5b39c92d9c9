/*
 * Holds the static registry of mini-app JS API names mapped to handler class names, seeded with
 * the built-in APIs. Callers may add entries, which never replace existing ones, or remove them by
 * name, and getPlugins hands out the same map these changes edit.
 */
package com.cytavel.bifrost.jsbridge

import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCacheAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCurrentCityInfoAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostEnvironmentAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostHomePagePointAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostJumpToUrlAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLocationAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLoginAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostPaymentAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostShareAPI

class BiFrostPlugins {
    companion object {
        /**
         * An anonymous HashMap subclass whose init block seeds nine defaults when the companion
         * loads.
         */
        private val pluginsMap = object : HashMap<String, String>() {
            init {
                put("login", BiFrostLoginAPI::class.java.name)
                put("shareTinyAppMsg", BiFrostShareAPI::class.java.name)
                put("requestPayment", BiFrostPaymentAPI::class.java.name)
                put("getLocation", BiFrostLocationAPI::class.java.name)
                put("storage", BiFrostCacheAPI::class.java.name)
                put("setHomePagePoint", BiFrostHomePagePointAPI::class.java.name)
                put("getEnvironment", BiFrostEnvironmentAPI::class.java.name)
                put("jumpToUrl", BiFrostJumpToUrlAPI::class.java.name)
                put("getCurrentCity", BiFrostCurrentCityInfoAPI::class.java.name)
            }
        }

        fun getPlugins(): HashMap<String, String> {

            return pluginsMap
        }

        fun addPlugin(key: String, className: String) {
            // First registration wins: addPlugin("login", other) keeps BiFrostLoginAPI.
            if (!pluginsMap.containsKey(key)) {
                pluginsMap[key] = className
            }
        }

        fun addPlugins(plugins: HashMap<String, String>) {
            // Each incoming key already present is skipped, so built-ins and earlier additions
            // keep their classes.
            plugins.forEach { entry ->
                if (!pluginsMap.containsKey(entry.key)) {
                    pluginsMap[entry.key] = entry.value
                }
            }
        }

        fun exitAndRemovePlugin(key: String):Boolean {
            // True only if the key existed and was removed; a missing key changes nothing.
            return if (pluginsMap.containsKey(key)) {
                pluginsMap.remove(key)
                true
            } else {
                false
            }
        }

    }
}

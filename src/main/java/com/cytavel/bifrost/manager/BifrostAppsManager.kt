/*
 * Holds a lazily created, process-wide singleton that caches a list of strings set from outside.
 * hasCachedApps is true only for a non-null, non-empty list.
 */
package com.cytavel.bifrost.manager

import kotlin.LazyThreadSafetyMode

class BifrostAppsManager {

    companion object {
        @get:JvmName("lazyInstance")
        private val instance: BifrostAppsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer = {
            BifrostAppsManager()
        })

        fun getInstance() = instance
    }

    var appList : List<String>? = null

    /**
     * 检查是否存在 appList
     */
    fun hasCachedApps(): Boolean {
        // Reads the property once, so the null check and isNotEmpty see the same list even if
        // appList is reassigned meanwhile.
        val localMap = appList
        localMap?.let {
            if (localMap.isNotEmpty()) {
                return true
            }
        }
        return false
    }
}

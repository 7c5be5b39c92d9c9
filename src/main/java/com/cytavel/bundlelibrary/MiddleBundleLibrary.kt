/*
 * Holds one replaceable IBroadcastPermision shared through this object; until
 * setBroadcastPermision runs, the default returns empty strings for both permissions.
 */
package com.cytavel.bundlelibrary

import com.cytavel.bundlelibrary.util.broadcastconfig.IBroadcastPermision

object MiddleBundleLibrary {
    private var broadcastPermision: IBroadcastPermision = object : IBroadcastPermision {
        override fun getReceiverPermission(): String {
            return ""
        }

        override fun getBroadcastPermission(): String {
            return ""
        }

    }

    fun getBroadcastPermision(): IBroadcastPermision {
        return broadcastPermision
    }

    fun setBroadcastPermision(permission: IBroadcastPermision) {
        // Later getBroadcastPermision calls see this instance.
        broadcastPermision = permission
    }
}

// Stand-in for the H5 offline SDK's manager (com.cytavel.h5offline, not served): one instance that
// hands out the controller asking for offline packages.
package com.cytavel.h5offline.core

class OfflineManager private constructor() {

    private val onlineController = OnlineController()

    fun getOnlineController(): OnlineController = onlineController

    companion object {
        private val INSTANCE = OfflineManager()

        @JvmStatic
        fun getInstance(): OfflineManager = INSTANCE
    }
}

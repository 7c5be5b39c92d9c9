package com.cytavel.sync.service

import java.util.concurrent.ConcurrentHashMap

/** The businesses that listen on the sync channel, by name. */
class SyncManagerService private constructor() {
    private val callbacks = ConcurrentHashMap<String, ISyncCallback>()

    fun unregisterBiz(biz: String) {
        callbacks.remove(biz)
    }

    companion object {
        private val instance = SyncManagerService()

        @JvmStatic
        fun getInstance(): SyncManagerService = instance
    }
}

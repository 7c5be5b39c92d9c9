/*
 * Initialises HelloCache with the task's context and a maximum memory cost of 30 * 1024 * 1024 =
 * 31,457,280.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.startup.task.MainTask

class HelloCacheTask : MainTask() {
    override fun run() {
        HelloCache.init(
            mContext,
            HelloCacheConfig.Builder()
                .setMaxMemoryCost(30 * 1024 * 1024)
                .build()
        )
    }
}

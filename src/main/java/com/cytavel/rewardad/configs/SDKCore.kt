/*
 * Initialises the CSJ module at most once, under a lock, so later or concurrent init calls do
 * nothing.
 */
package com.cytavel.rewardad.configs

import android.content.Context
import com.cytavel.rewardad.loader.plcsj.CSJSDKModule

/**
 * Reward SDK维护逻辑层
 */
object SDKCore {

    private var initialized = false

    fun init(context: Context) =
        synchronized(this) {
            if (!initialized) {
                CSJSDKModule.init(context, null)
                initialized = true
            }
        }

}

/*
 * Global holder of the options. App id and debug lookups fall back to defaults when options is
 * unset, and runOnMainThread runs a block inline on the main thread or otherwise posts it there.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.Setting

object SDKConfig {


    var options: RewardOptions? = null

    var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Unset options give no app ids and debug off.
     */
    private fun getOrCreateOptions() = options ?: RewardOptions.Builder().build()

    fun getAppId(sdkType: SDKType): String? =
        getOrCreateOptions().appIds?.get(sdkType.type)


    fun runOnMainThread(block: () -> Unit) {

        if ((Looper.getMainLooper() == Looper.myLooper()))
            block()
        else mainHandler.post { block() }
    }


    fun getCsjAppId(): String = getAppId(SDKType.TYPE_CSJ) ?: Setting.csjAppId

    val isDebugMode: Boolean
        get() = getOrCreateOptions().debugMode

}

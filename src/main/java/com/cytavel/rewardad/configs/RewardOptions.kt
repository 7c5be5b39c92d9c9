/*
 * Collects per-platform app ids and a debug flag in a builder, whose values become the starting
 * fields of RewardOptions on build. addAppId drops unsupported platforms and repeat registrations,
 * so chained calls can come in any order.
 */
package com.cytavel.rewardad.configs

import android.util.SparseArray
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.ext.logWarning

class RewardOptions private constructor(builder: Builder) {

    var appIds: SparseArray<String>? = builder.appIds

    var debugMode: Boolean = builder.debugMode

    class Builder {

        var appIds: SparseArray<String>? = null
        var debugMode: Boolean = false

        fun addAppId(plType: SDKType, appId: String): Builder =
            apply {

                if (!SDKType.isSupported(plType)) {
                    logError("${plType.type} Platform not support!")
                    return@apply
                }

                // The array is created on the first accepted id, so appIds stays null until one
                // addAppId succeeds.
                val ids = this@Builder.appIds ?: run {
                    SparseArray<String>()
                }
                // A repeat id for a type is ignored, and the first non-blank one stays.
                if (!ids[plType.type].isNullOrBlank()) {
                    logWarning("${plType.type} Already registered！")
                    return@apply
                }
                synchronized(this) {
                    ids.put(plType.type, appId)
                }
                this@Builder.appIds = ids
            }

        fun withDebugMode(b: Boolean): Builder = apply {
            debugMode = b
        }

        fun build(): RewardOptions = RewardOptions(this)
    }


}

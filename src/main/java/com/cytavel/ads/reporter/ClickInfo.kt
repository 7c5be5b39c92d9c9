/*
 * Holds an optional jump config and business-info map for a click, set through a mutable Builder
 * and read into read-only properties when built; the companion build runs a configuration block on
 * a fresh Builder.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBJumpConfig

class ClickInfo private constructor(builder: Builder) {

    val jumpConfig: HBJumpConfig? = builder.getJumpConfig()

    val busInfo: HashMap<String, String>? = builder.getBusInfo()

    companion object {
        // Later setter calls in the block overwrite earlier ones, and fields never set stay null.
        fun build(block: Builder.() -> Unit): ClickInfo {
            return Builder().apply(block).build()
        }
    }

    class Builder {

        private var jumpConfig: HBJumpConfig? = null
        private var busInfo: HashMap<String, String>? = null

        fun setJumpConfig(config: HBJumpConfig?): Builder {
            jumpConfig = config
            return this
        }

        fun setBusInfo(busInfo: HashMap<String, String>): Builder {
            this.busInfo = busInfo
            return this
        }

        fun getJumpConfig(): HBJumpConfig? = jumpConfig

        fun getBusInfo(): HashMap<String, String>? = busInfo

        fun build(): ClickInfo {
            return ClickInfo(this)
        }
    }
}

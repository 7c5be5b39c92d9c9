/*
 * Immutable request info built through Builder: build() runs the configuration block, then sets
 * the required ad slot and copies both values into a new ReqInfo.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

class ReqInfo private constructor(builder: Builder) {

    companion object {
        fun build(adSlot: HBAdSlot, block: Builder.() -> Unit): ReqInfo {
            return Builder().apply(block).build(adSlot)
        }
    }

    /**
     * plID stays null unless setPlId was called in the block.
     */
    val plID: String? = builder.plID
    val adSlot: HBAdSlot = builder.adSlot

    class Builder {
        var plID: String? = null
            private set

        fun setPlId(plId: String): Builder {
            this.plID = plId
            return this
        }

        lateinit var adSlot: HBAdSlot
            private set

        fun build(adSlot: HBAdSlot): ReqInfo {
            this.adSlot = adSlot
            return ReqInfo(this)
        }
    }
}

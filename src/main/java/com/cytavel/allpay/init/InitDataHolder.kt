package com.cytavel.allpay.init

/**
 * Holds the [AllPayConfig] that the host hands to HelloAllPay.init; the pay parts read it from
 * here, either through the companion or through [instance].
 */
class InitDataHolder private constructor() {

    /** The same config as the companion's. */
    var config: AllPayConfig?
        get() = Companion.config
        set(value) {
            Companion.config = value
        }

    companion object {
        @JvmStatic
        val instance = InitDataHolder()

        /** Null until HelloAllPay.init runs. */
        var config: AllPayConfig? = null

        @JvmStatic
        fun getAllPayConfig(): AllPayConfig? = config
    }
}

/*
 * Describes one ad slot request with its size, app credentials, partner, price settings, timeout
 * and display flags. Values are gathered through Builder setters, and build(slotId) copies them
 * into read-only properties of a new HBAdSlot. Anything never set keeps the Builder's default:
 * sizes and prices 0, timeout 0, flags false, and the optional fields null.
 */
package com.cytavel.ads.library_ads_base.adapter

/**
 * The constructor is private, so a slot can be made only through Builder.build.
 */
class HBAdSlot private constructor(builder: Builder) {

    /**
     * This value comes from the argument of build and never from a setter, so every built slot has
     * one.
     */
    val slotId: String = builder.slotId
    val width: Float = builder.width
    val height: Float = builder.height
    /**
     * params and tag hold the same references the builder was given. A mutable map changed after
     * build is therefore seen through the slot as well.
     */
    val params: Map<String, Any>? = builder.params
    val tag: Any? = builder.tag
    val appId: String = builder.appId
    val appSecret: String? = builder.appSecret
    val thirdPartner: String? = builder.thirdPartner
    val priceType: Int = builder.priceType
    val targetPrice: Float = builder.targetPrice
    val timeout: Long = builder.timeout
    val fullScreen: Boolean = builder.fullScreen
    val hotSplash: Boolean = builder.hotSplash

    /**
     * Each setter returns this same builder so calls can be chained. The fields are internal to
     * the module, but their private setters mean only the builder's own methods can change them.
     */
    class Builder {
        /**
         * There is no setter for this field: only build assigns it, and it does so before
         * constructing the slot.
         */
        internal lateinit var slotId: String
            private set
        internal var width: Float = 0.0f
            private set
        internal var height: Float = 0.0f
            private set
        internal var params: Map<String, Any>? = null
            private set
        internal var tag: Any? = null
            private set
        internal var appId = ""
            private set
        internal var appSecret: String? = null
            private set
        internal var thirdPartner: String? = null
            private set
        internal var priceType: Int = 0
            private set
        internal var targetPrice: Float = 0f
            private set
        internal var timeout: Long = 0L
            private set
        internal var fullScreen: Boolean = false
            private set
        internal var hotSplash: Boolean = false
            private set

        /**
         * This may be called more than once. Each call makes a new slot from the values set so
         * far, and the last slotId stays in the builder.
         */
        fun build(slotId: String): HBAdSlot {
            this.slotId = slotId
            return HBAdSlot(this)
        }

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setAppSecret(appSecret: String?): Builder {
            this.appSecret = appSecret
            return this
        }

        fun setThirdPartner(thirdPartner: String?): Builder {
            this.thirdPartner = thirdPartner
            return this
        }

        fun setPriceType(priceType: Int): Builder {
            this.priceType = priceType
            return this
        }

        fun setTargetPrice(targetPrice: Float): Builder {
            this.targetPrice = targetPrice
            return this
        }

        fun setHeight(height: Float): Builder {
            this.height = height
            return this
        }

        fun setParams(params: Map<String, Any>?): Builder {
            this.params = params
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setWidth(width: Float): Builder {
            this.width = width
            return this
        }

        fun setTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun setFullScreen(fullScreen: Boolean): Builder {
            this.fullScreen = fullScreen
            return this
        }

        fun setHotSplash(hotSplash: Boolean): Builder {
            this.hotSplash = hotSplash
            return this
        }
    }
}

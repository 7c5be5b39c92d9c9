/*
 * Holds the display options for one image load: format, cache-only, placeholder and error
 * resources or drawables, corner and blur radii, scale and loop count. Callers chain with* setters
 * on the mutable Builder, and build() copies its current values into an ImageStrategy, so later
 * edits to the builder leave strategies already built unchanged. requestForUrl and requestForResId
 * build a strategy and pass it with the image source to ImageRequestStrategy.Builder2, while the
 * companion factories start builders from preset error and placeholder resources.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import com.cytavel.imageloader.constant.Config

class ImageStrategy private constructor(builder: Builder) {

    val format: Boolean
    val cacheOnly: Boolean
    val placeholder: Int
    val errorRes: Int
    val cornersRadius: Int
    val scale: Config.SCALE
    val blurRadius: Int
    val loopCount: Int
    /**
     * Unlike the other fields, these two stay mutable after build, so a drawable can be swapped on
     * an existing strategy; both start as whatever the builder held, which is null by default.
     */
    var placeholderDrawable: Drawable?
    var errorDrawable: Drawable?

    init {
        this.format = builder.format
        this.cacheOnly = builder.isCacheOnly
        this.placeholder = builder.placeholder
        this.errorRes = builder.errorRes
        this.cornersRadius = builder.cornersRadius
        this.scale = builder.scale
        this.blurRadius = builder.blurRadius
        this.loopCount = builder.loopCount
        this.placeholderDrawable = builder.placeholderDrawable
        this.errorDrawable = builder.errorDrawable
    }

    /**
     * Defaults apply when a setter is never called: CENTER_CROP scale, loopCount -1, 0 for every
     * other number, false for both flags and null drawables. Being a data class, two builders with
     * equal settings compare equal, and copy() can fork one.
     */
    data class Builder(
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        var placeholder: Int = 0,
        var errorRes: Int = 0,
        var cornersRadius: Int = 0,
        var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = -1,
        var placeholderDrawable: Drawable? = null,
        var errorDrawable: Drawable? = null
    ) {

        fun requestForUrl(url: String?): ImageRequestStrategy {
            return ImageRequestStrategy.Builder2(url).strategy(build()).build()
        }

        fun withScale(scale: Config.SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withPlaceholderDrawable(placeholder: Drawable): Builder {
            this.placeholderDrawable = placeholder
            return this
        }

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withCacheOnly(cacheOnly: Boolean): Builder {
            this.isCacheOnly = cacheOnly
            return this
        }

        /**
         * Sets errorDrawable, not errorRes; the integer error resource keeps whatever value it
         * had.
         */
        fun withErrorDrawable(errorRes: Drawable): Builder {
            this.errorDrawable = errorRes
            return this
        }

        fun withBlurRadius(blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }

        fun withPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun requestForResId(resId: Int): ImageRequestStrategy {
            return ImageRequestStrategy.Builder2(resId).strategy(build()).build()
        }

        /**
         * Each call makes a new strategy, so one builder can produce several; requestForUrl and
         * requestForResId also go through here.
         */
        fun build(): ImageStrategy {
            return ImageStrategy(this)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(
            errorRes: Int,
            placeholder: Int
        ): Builder =
            Builder().withErrorRes(errorRes).withPlaceholder(placeholder)

        @JvmStatic
        fun createDefault(): ImageStrategy {
            return Builder().build()
        }

        @JvmStatic
        fun ofErrorRes(errorRes: Int): ImageStrategy {
            return Builder()
                .withErrorRes(errorRes).build()
        }

        @JvmStatic
        fun builderWithErrorRes(errorRes: Int): Builder {
            return Builder()
                .withErrorRes(errorRes)
        }
    }
}
